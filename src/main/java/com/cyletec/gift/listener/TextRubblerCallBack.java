/*
 * Callback interface that hands its implementer a single int position.
 */
package com.cyletec.gift.listener;

public interface TextRubblerCallBack {
    void textRubblerCallBack(int pos);
}
