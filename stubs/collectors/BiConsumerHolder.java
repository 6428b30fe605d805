// Stand-in for an annimon-stream collector internal (a renamed library class): holds the
// downstream accumulator that an element is handed on to.
package collectors;

import com.annimon.stream.function.BiConsumer;

public final class BiConsumerHolder {
    public final BiConsumer consumer;

    public BiConsumerHolder(BiConsumer consumer) {
        this.consumer = consumer;
    }
}
