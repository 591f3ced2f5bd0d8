package msf.graphics;

public class TextureRef {
}
