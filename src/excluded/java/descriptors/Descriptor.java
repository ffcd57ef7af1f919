/*
 * Joins BaseDescriptor and DescriptorContainer into one interface type that adds no members of its
 * own.
 */
package descriptors;

import model.BaseDescriptor;

public interface Descriptor extends BaseDescriptor, DescriptorContainer {}
