/*
 * Reads or writes a whole file in the app's private storage through the Context registered by
 * setContext. open only records a name and a mode; read and write then check that mode (1 to read,
 * 2 to write) and throw otherwise. Checked exceptions leave both methods unwrapped through
 * rethrow, except a missing file on read, which yields null.
 */
package msf.lib.storage;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

//ファイルストレージ読み書き
public final class FileStorage
{
  private final static int FILE_READ  = 1; //読出モード
  private final static int FILE_WRITE = 2; //書込モード

  private static Context context;
  
  private String fileName;         //保存ファイル名
  private int    mode;             //オープンモード(1:読出、2:書込)
  
  //コンテクストの登録
  public static void setContext(Context context)
  {
    FileStorage.context = context;
  }
  
  //ファイルオープン
  public final boolean open(String fileName, int mode)
  {
    // A null or empty name returns false and keeps the previous name and mode.
    if(fileName == null || fileName.length() == 0) return false;
    this.fileName = fileName;
    this.mode     = mode;

    return true;
  }
  
  //読出
  public final byte[] read()
  {
    try
    {
      if(FILE_READ != mode)
      {
        throw new Exception("Not open mode is READ");
      }
      FileInputStream fis = null;
      try
      {
        fis = context.openFileInput(fileName);
        // The buffer is sized from available(). The loop keeps reading until the buffer is full or
        // the stream reports its end, so 10 bytes read as 4 and then 6 finish with off = 10.
        byte[] data = new byte[fis.available()];
        //空ファイルでは0が返り続けるため読まない
        int off = 0, n;
        while(off < data.length && (n = fis.read(data, off, data.length - off)) != -1) off += n;
        return data;
      }
      catch(FileNotFoundException e)
      {
        return null;
      }
      catch(Exception e)
      {
        throw e;
      }
      finally
      {
        if(fis != null) fis.close();
      }
    }
    catch(Exception e)
    {
      throw rethrow(e);
    }
  }

  //書込
  public final void write(byte[] data)
  {
    try
    {
      if(FILE_WRITE != mode)
      {
        throw new Exception("Not open mode is WRITE");
      }
      FileOutputStream fos = null;
      try
      {
        // MODE_PRIVATE replaces any existing content of the file.
        fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        fos.write(data);
      }
      catch(FileNotFoundException e)
      {
        throw e;
      }
      catch(Exception e)
      {
        throw e;
      }
      finally
      {
        if(fos  != null)
        {
          fos .flush();
          fos .close();
        }
      }
    }
    catch(Exception e)
    {
      throw rethrow(e);
    }
  }

  //検査例外を宣言なしでそのまま再送出
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
