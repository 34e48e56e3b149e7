package unnamed;

/** Library copy (emoji metadata); hasGlyph caches whether the glyph exists (0 unknown, 1 no, 2 yes). */
public final class EmojiMetadataState {
    public int hasGlyph;

    public FlatBufferTable getMetadataItem() {
        throw new UnsupportedOperationException("EmojiMetadataState.getMetadataItem");
    }
}
