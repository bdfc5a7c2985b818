package io.dcloud.common.DHInterface;

/**
 * Stand-in for the 5+ runtime's page handle: the one member the bridge uses runs script in the
 * page.
 */
public interface IWebview {
    void evalJS(String script);
}
