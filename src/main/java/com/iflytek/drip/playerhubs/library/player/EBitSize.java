/*
 * PCM sample sizes, with bits() giving 8 or 16 for the data source.
 */
package com.iflytek.drip.playerhubs.library.player;

public enum EBitSize {
    _8BIT(8), _16BIT(16);

    private final int bits;

    EBitSize(int bits) {
        this.bits = bits;
    }

    public int bits() {
        return bits;
    }
}
