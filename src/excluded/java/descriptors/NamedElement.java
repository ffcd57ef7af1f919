/*
 * Adds a string name accessor to the source element type.
 */
package descriptors;

import model.SourceElement;

public interface NamedElement extends SourceElement {
    String getName();
}
