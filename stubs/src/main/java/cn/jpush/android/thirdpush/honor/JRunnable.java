// Stand-in for JPush core's named task: a Runnable whose run() calls JRun().
package cn.jpush.android.thirdpush.honor;

public abstract class JRunnable implements Runnable {
    protected String mName;

    public abstract void JRun();

    @Override
    public void run() {
        JRun();
    }
}
