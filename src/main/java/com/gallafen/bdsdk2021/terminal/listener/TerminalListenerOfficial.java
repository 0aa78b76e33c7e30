/*
 * Empty interface: it declares no callbacks, so implementing it adds no obligations.
 */
package com.gallafen.bdsdk2021.terminal.listener;

public interface TerminalListenerOfficial {
}
