/*
 * Plain public-field holder for a renewal answer; nothing here checks status.
 */
package com.galtevel.player.model;

/**
 * status 1 means a renewal gave old_code the new code new_code.
 */
public class NewCodeEntry {
    public int status;
    public String new_code;
    public String old_code;
}
