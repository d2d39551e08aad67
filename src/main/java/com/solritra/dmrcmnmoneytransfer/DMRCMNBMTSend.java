package com.solritra.dmrcmnmoneytransfer;

/**
 * Holds the bank/API partner name of the money-transfer module, sent as BNKPP in the recipient
 * requests. Empty until something chooses a partner, so the tag goes out empty, never "null".
 */
public class DMRCMNBMTSend {
    public static String sAPIbankname = "";
}
