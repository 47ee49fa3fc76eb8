// Stand-in for Flutter's MessageCodec: messages travel as objects here, so it only names the codec.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
