/*
 * Declares accessors for a name resolver, a type table, a named source element and a protobuf
 * extension registry, on top of declaration and member element types.
 */
package descriptors;

import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;

import metadata.NameResolver;
import metadata.TypeTable;
import model.DeclarationElement;
import model.MemberElement;

public interface DescriptorContainer extends DeclarationElement, MemberElement {
    NameResolver getNameResolver();
    TypeTable getTypeTable();
    NamedElement getSource();
    ExtensionRegistryLite getExtensionRegistry();
}
