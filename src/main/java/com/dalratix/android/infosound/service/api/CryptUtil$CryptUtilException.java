package com.dalratix.android.infosound.service.api;

class CryptUtil$CryptUtilException extends Exception {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final long serialVersionUID = 1;

    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * CryptUtil内で発生した例外をラッピングするコンストラクタ。
     * 
     * @param exception ラッピング対象元例外
     */
    CryptUtil$CryptUtilException(final Exception exception) {
        super(exception);
    }
}
