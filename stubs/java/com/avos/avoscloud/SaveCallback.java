// Stand-in for LeanCloud's SaveCallback, the save listener of a push service that is not rebuilt
// here. done(null) means the save succeeded.
package com.avos.avoscloud;

public abstract class SaveCallback {

    public abstract void done(AVException e);
}
