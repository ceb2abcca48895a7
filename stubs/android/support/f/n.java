// Stand-in for the support transition library's transition listener: told when a transition ends.
package android.support.f;

public interface n {
    void a(m transition);
}
