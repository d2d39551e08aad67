package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

/**
 * Callback of the pattern, group and scheme lists.
 */
public interface PGinterface {
    void run(ArrayList<PatternGroupGeSe> list);
}
