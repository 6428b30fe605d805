// Stand-in for an annimon-stream collector internal (a renamed library class): the mutable box
// that a reducing collector folds its elements into.
package collectors;

public final class ReduceBox {
    public Object value;

    public ReduceBox(Object value) {
        this.value = value;
    }
}
