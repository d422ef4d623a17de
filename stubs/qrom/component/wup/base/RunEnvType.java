// Stand-in (stubs/): the WUP component's environments, written from this project's callers; not the vendor's library.
package qrom.component.wup.base;

/** IDC is the formal environment, Gamma the test one; each reaches its own login server. */
public enum RunEnvType {
    IDC,
    Gamma
}
