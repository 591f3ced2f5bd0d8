/*
 * Empty common base, so RequestTask can name any task type as its owner.
 */
package net.ixvatro.sqmk.android.lib.billing;

public class BaseTask {
    public BaseTask() {
        super();
    }
}
