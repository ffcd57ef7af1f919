/*
 * Holds one shared ClassId for java.lang.Class, built once when the class loads and returned by a
 * static getter.
 */
package types;

import names.ClassId;

public final class ClassIds {

    private static final ClassId JAVA_LANG_CLASS_ID = new ClassId("java.lang.Class");

    public static final ClassId getJavaLangClassId() {
        return JAVA_LANG_CLASS_ID;
    }
}
