// Stand-in for the support transition library's default transition: a plain m.
package android.support.f;

public class b extends m {
}
