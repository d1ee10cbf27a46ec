package service;

/**
 * What a service action is run from (the menu's translucent dialog); handed on to the action.
 */
public interface ClickCallback {
}
