package io.dcloud.common.DHInterface;

/**
 * Stand-in for the 5+ runtime's plug-in base: the runtime creates the feature class named in
 * assets/data/dcloud_properties.xml and calls its methods by name.
 */
public class StandardFeature {
}
