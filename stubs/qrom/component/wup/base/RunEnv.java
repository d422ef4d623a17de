// Stand-in (stubs/): the WUP component's environment switch, written from this project's callers; not the vendor's library.
package qrom.component.wup.base;

/** The environment WUP requests are sent to (IDC until set). */
public class RunEnv {
    private static final RunEnv INSTANCE = new RunEnv();

    private volatile RunEnvType mEnvType = RunEnvType.IDC;

    private RunEnv() {
    }

    public static RunEnv get() {
        return INSTANCE;
    }

    public void setEnvType(RunEnvType envType) {
        if (envType != null) {
            mEnvType = envType;
        }
    }

    public RunEnvType getEnvType() {
        return mEnvType;
    }
}
