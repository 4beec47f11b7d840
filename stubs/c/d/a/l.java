// Stand-in for the minified callback interface of a library that no registry here serves:
// only the two methods that app.market.EmptyCallback implements.
package c.d.a;

public interface l {
    void a();

    void b();
}
