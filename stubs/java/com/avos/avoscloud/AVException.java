// Stand-in for LeanCloud's AVException, the error type of a push service that is not rebuilt here.
package com.avos.avoscloud;

public class AVException extends Exception {
}
