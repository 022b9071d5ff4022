/*
 * Builds a call graph from scanned classes. addMethodContainer sets the current "Class.method"
 * container, records the class as a source and makes sure it has a MethodContent entry.
 * addMethodTarget then adds each callee to that container and records the callee's class as a
 * target. hasNext and next form a worklist: each target that is not yet a source is handed out
 * once and then marked as a source. Separate maps record superclasses, interface implementors and
 * enums. Gson serializes only the fields marked @Expose when it filters on that annotation, and
 * currentContainer is left out.
 */
package reflection;

import com.google.gson.annotations.Expose;
import com.midadex.lang.jsf.MethodContent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class MethodCalls {

    @Expose
    private final Map<String, MethodContent> map        = new HashMap<>();
    @Expose
    private final Map<String, Set<String>>   superClasseMap = new HashMap<>();
    @Expose
    private final Map<String, Set<String>>   enumMap        = new HashMap<>();
    @Expose
    private final Map<String, Set<String>>   interfaceMap   = new HashMap<>();
    @Expose
    private final Set<String>                sources        = new HashSet<>();
    @Expose
    private final Set<String>                targets        = new HashSet<>();
    /**
     * Set by addMethodContainer, so that method must be called before addMethodTarget.
     */
    private String                           currentContainer = null;
    @Expose
    private final String                     nameBaseClass;

    public MethodCalls(String nameBaseClass) {
        this.nameBaseClass = nameBaseClass;
    }

    public void addMethodContainer(String clazzName, String methodName) {
        sources.add(clazzName);
        
        // For example, "Foo" and "bar" give the key "Foo.bar".
        currentContainer = clazzName + "." + methodName;

        MethodContent set = map.get(currentContainer);
        // An existing entry is reused, so a repeated visit to the same method adds to its targets.
        if(set == null) {
            set = new MethodContent();
            map.put(currentContainer, set);
        }
    }

    public void addMethodTarget(String clazzAndMethodName) {
        // For example, "pkg.Foo.bar" adds the target class "pkg.Foo". A name without a dot adds no
        // class but is still recorded on the current method.
        if(clazzAndMethodName.contains(".")) {
            targets.add(StringUtils.substringBeforeLast(clazzAndMethodName, "."));
        }
        map.get(currentContainer).addMethodTarget(clazzAndMethodName);
        
    }

    public void addTarget(String clazzName) {
        targets.add(clazzName);
    }
    
    /**
     * Only reads the sets; next is the call that marks a name as visited.
     */
    public boolean hasNext() {
        for(String name: targets) {
            if(!sources.contains(name)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns null when nothing is pending. HashSet iteration sets the order in which names come
     * out.
     */
    public String next() {
        for(String name: targets) {
            if(!sources.contains(name)) {
                sources.add(name);
                return name;
            }
        }
        return null;
    }

    public void addCode(String methodName, String pos, String byteCodeText, String instructionText) {

    }

    /**
     * @param nameBase
     * @param nameSuper
     */
    public void addSuperClass(String nameBase, String nameSuper) {
        // Names starting with "java" are not recorded, so both "java.lang.Object" and "javax"
        // types are dropped.
        if(!nameSuper.startsWith("java")) {
            if(!superClasseMap.containsKey(nameBase)) {
                superClasseMap.put(nameBase, new HashSet<String>());
            }
            superClasseMap.get(nameBase).add(nameSuper);
        }
    }

    /**
     * @param clazzName
     * @param nameInterface
     */
    public void addInterface(String clazzName, String nameInterface) {
        // Keyed by the interface, with the implementing classes as values, which is the opposite
        // direction from superClasseMap.
        if(!interfaceMap.containsKey(nameInterface)) {
            interfaceMap.put(nameInterface, new HashSet<String>());
        }
        interfaceMap.get(nameInterface).add(clazzName);
    }
    /**
     * @param name
     */
    public void addInterface(String name) {
        // Registers an interface with no implementors, and keeps any set it already has.
        if(!interfaceMap.containsKey(name)) {
            interfaceMap.put(name, new HashSet<String>());
        }
    }

    /**
     * @param name
     */
    public void addEnum(String name) {
        if(!enumMap.containsKey(name)) {
            enumMap.put(name, new HashSet<String>());
        }
    }

    /**
     * @return the nameBaseClass
     */
    public String getNameBaseClass() {
        return nameBaseClass;
    }

    /**
     * @return the map
     */
    public Map<String, MethodContent> getMap() {
        return map;
    }

    /**
     * @return the superClasseMap
     */
    public Map<String, Set<String>> getSuperClasses() {
        return superClasseMap;
    }

    /**
     * @param clazzName
     * @return
     */
    public boolean containsInterface(String clazzName) {
        return interfaceMap.containsKey(clazzName);
    }

    /**
     * @param clazzName
     * @return
     */
    public boolean containsEnum(String clazzName) {
        return enumMap.containsKey(clazzName);
    }

}
