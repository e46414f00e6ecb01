/*
 * Runs a RequestRunnable on its own thread, started by sendToServer; the constructor's cast throws
 * ClassCastException for any other Runnable.
 */
package com.fentarel.android.cgo3p.api.v1.prot;

public class CGO3RequestThread extends Thread{
    private CGO3RequestUtil.RequestRunnable runnable;

    public CGO3RequestThread(Runnable runnable){
        this.runnable = (CGO3RequestUtil.RequestRunnable) runnable;
    }



    public void sendToServer(){
        start();
    }

    public void run(){
        runnable.run();
    }

}
