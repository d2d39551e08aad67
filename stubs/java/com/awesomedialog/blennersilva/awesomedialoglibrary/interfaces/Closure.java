/*
 * Stand-in for com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure of the
 * AwesomeDialog library (not served by any Maven registry): the action of a dialog button.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {

    void exec();
}
