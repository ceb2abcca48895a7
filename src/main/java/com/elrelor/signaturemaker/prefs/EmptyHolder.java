/*
 * Declares no members; CustomView.configureBrush creates a new one each time it runs.
 */
package com.elrelor.signaturemaker.prefs;

public class EmptyHolder {
}
