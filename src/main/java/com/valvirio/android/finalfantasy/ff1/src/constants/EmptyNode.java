/*
 * A SceneNode whose apply override does nothing, so adding it to a scene adds no drawing.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

import com.valvirio.android.finalfantasy.texture.SceneNode;

public final class EmptyNode extends SceneNode {
    private boolean active = false;
    private boolean visible = false;

    @Override
    public final void apply() {
    }
}
