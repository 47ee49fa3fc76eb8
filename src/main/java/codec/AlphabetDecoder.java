package codec;

public final class AlphabetDecoder extends BaseDecoder {
    @Override
    public void decode(DecodeBuffer buffer) {
        StringBuilder builder = new StringBuilder();
        while (buffer.hasMore()) {
            char ch = buffer.readChar();
            ++buffer.position;
            this.decodeChar(ch, builder);
            if (builder.length() % 3 != 0) {
                continue;
            }
            decodeGroup(buffer, builder);
            // 从指定的position和状态中能否读取到一个完整的字符组
            if (CodecUtils.countRemaining(buffer.peek(), buffer.position, this.getGroupSize()) != this.getGroupSize()) {
                buffer.setState(0);
                break;
            }
        }
        this.finish(buffer, builder);
    }

    @Override
    public int decodeChar(char ch, StringBuilder builder) {
        switch (ch) {
            case '\r':
                builder.append('\u0000');
                return 1;
            case ' ':
                builder.append('\u0003');
                return 1;
            case '*':
                builder.append('\u0001');
                return 1;
            case '>':
                builder.append('\u0002');
                return 1;
        }
        if (ch >= '0' && ch <= '9') {
            builder.append((char) (ch - 44));
            return 1;
        }
        if (ch >= 'A' && ch <= 'Z') {
            builder.append((char) (ch - 51));
            return 1;
        }
        CodecUtils.invalidChar(ch);
        return 1;
    }

    @Override
    public int getGroupSize() {
        return 3;
    }

    @Override
    public void finish(DecodeBuffer buffer, StringBuilder builder) {
        buffer.flushBits();
        int limitRemaining = buffer.getLimit().length() - buffer.length();
        int builderLength = builder.length();
        buffer.position -= builderLength;
        if (buffer.remaining() > 1 || limitRemaining > 1 || buffer.remaining() != limitRemaining) {
            buffer.writeChar('\u00fe');
        }
        if (buffer.lastChar() < 0) {
            buffer.setState(0);
        }
    }
}
