/*
 * Turns text into values 0..39 grouped three to a chunk, working on a shared DecodeState. decode
 * maps each character through decodeChar into a block, advances position, and calls writeBlock at
 * every multiple of three values. It stops with status 0 when fewer than three characters lie
 * ahead, and flush always runs last.
 */
package decode;

public final class ChunkDecoder extends DecoderBase {

    @Override
    public final void decode(DecodeState ctx) {
        StringBuilder block = new StringBuilder();

        while (ctx.hasMore()) {
            char ch = ctx.nextChar();
            ctx.position++;

            decodeChar(ch, block);

            // every three values form a complete chunk
            if (block.length() % 3 != 0) continue;
            writeBlock(ctx, block);

            if (CodecUtil.countAhead(ctx.input, ctx.position, 3) != 3) {
                ctx.status = 0;
                break;
            }
        }

        flush(ctx, block);
    }

    // maps the supported characters to the values 0..39
    @Override
    public final int decodeChar(char ch, StringBuilder block) {
        switch (ch) {
            case '\r': block.append((char)0); break;
            case ' ':  block.append((char)3); break;
            case '*':  block.append((char)1); break;
            case '>':  block.append((char)2); break;
            default:
                // Digits map to 4..13 and letters to 14..39: '5' gives 53-44=9 and 'C' gives
                // 67-51=16, and any other character goes to invalidChar.
                if (ch >= '0' && ch <= '9') block.append((char)(ch - 44));
                else if (ch >= 'A' && ch <= 'Z') block.append((char)(ch - 51));
                else CodecUtil.invalidChar(ch);
                break;
        }
        return 1;
    }

    @Override
    public final int getChunkLength() {
        return 3;
    }

    @Override
    public final void flush(DecodeState ctx, StringBuilder block) {
        StringBuilder bb = ctx.buffer;
        ctx.consume(bb.length());
        int remaining = ctx.limits.capacity - bb.length();

        int blockLen = block.length();
        ctx.position -= blockLen;

        int bytesLeft = ctx.input.length() - ctx.offset - ctx.position;
        boolean overflow = bytesLeft > 1;
        boolean bufFull = remaining > 1;
        // For example, bytesLeft 1 and remaining 1 skip the marker, while bytesLeft 1 and
        // remaining 0 write it.
        boolean matchRemain = bytesLeft == remaining;

        // write 0xFE unless at most one character is left and it matches the free space
        if (overflow || bufFull || !matchRemain) ctx.put('\u00fe');
        if (ctx.status < 0) ctx.status = 0;
    }
}
