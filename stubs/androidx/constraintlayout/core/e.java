// Stand-in for a merged internal under constraintlayout's package (obfuscated name e): a holder of two values; retrofit's executor callback keeps its call in c.
package androidx.constraintlayout.core;

public final class e {
    public final Object b;
    public final Object c;

    public e(Object b, Object c) {
        this.b = b;
        this.c = c;
    }
}
