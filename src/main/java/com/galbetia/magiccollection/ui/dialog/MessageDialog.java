package com.galbetia.magiccollection.ui.dialog;

/**
 * Message with a confirm and a cancel button: the same dialog as MagicMessageDialog, whose Builder
 * and OnListener it hands on.
 */
public final class MessageDialog extends MagicMessageDialog {
}
