/*
 * Reads every .class entry of a jar, decodes each class file's constant pool and the constant
 * values of its fields, and writes the results as a graph and as per-class text, JSON and GraphML
 * files. execute first seeds a class catalog with java.lang and primitive type names. For each
 * class it copies the entry to a "target-class" file, and parseClassFile memory-maps that copy for
 * parse. parse walks the binary layout and returns pool entries keyed by pool index, adding
 * field-to-value edges and filling mapFields as it goes. execute then links the pool entries in
 * the graph, and the catalog is printed only when the last file is reached.
 */
package com.ibm.quantumsafe.sca.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ClassCatalog;
import com.midadex.framework.ast.ClassProperties;
import com.midadex.framework.ast.MethodDeclaration;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.java.bytecode.ByteCodeContent;
import com.midadex.lang.java.bytecode.BytecodeAccessFlags;
import com.midadex.lang.java.bytecode.FieldDeclaration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.lang3.StringUtils;

/**
 * State shared across calls: classCatalog keeps every class added by each execute call on this
 * instance, FMT is an instance lookup table, and the remaining tables are static.
 */
public class JarExtractorImpl implements IStandaloneTask, CoreConstants {
    /**
     * parse compares a field attribute's resolved name against this text to choose the
     * ConstantValue branch.
     */
    private static final String _CONSTANT_VALUE = "ConstantValue";
    /**
     * Type names for constant-pool entries, stored in ByteCodeContent through FMT; parse matches
     * constantvalue.getType() against _INTEGER and _STRING, and createVertex puts the names into
     * vertex labels.
     */
    private static final String _INVOKE_DYNAMIC = "InvokeDynamic";
    private static final String _METHOD_TYPE = "MethodType";
    private static final String _METHOD_HANDLE = "MethodHandle";
    private static final String _NAME_AND_TYPE = "Name and Type";
    private static final String _INTERFACE_METHOD = "Interface Method";
    private static final String _METHOD = "Method";
    private static final String _FIELD = "Field";
    private static final String _STRING = "String";
    private static final String _CLASS = "Class";
    private static final String _DOUBLE = "Double";
    private static final String _LONG = "Long";
    private static final String _FLOAT = "Float";
    private static final String _INTEGER = "Integer";
    private static final String _UTF8 = "Utf8";

    /**
     * Every key maps to the same value, OntClass.RESOURCE.
     */
    private static final Map<String, OntClass> mapOntClass = new HashMap<>();
    static {
        mapOntClass.put(_INVOKE_DYNAMIC, OntClass.RESOURCE);
        mapOntClass.put(_METHOD_TYPE, OntClass.RESOURCE);
        mapOntClass.put(_METHOD_HANDLE, OntClass.RESOURCE);
        mapOntClass.put(_NAME_AND_TYPE, OntClass.RESOURCE);
        mapOntClass.put(_INTERFACE_METHOD, OntClass.RESOURCE);
        mapOntClass.put(_METHOD, OntClass.RESOURCE);
        mapOntClass.put(_FIELD, OntClass.RESOURCE);
        mapOntClass.put(_STRING, OntClass.RESOURCE);
        mapOntClass.put(_CLASS, OntClass.RESOURCE);
        mapOntClass.put(_DOUBLE, OntClass.RESOURCE);
        mapOntClass.put(_LONG, OntClass.RESOURCE);
        mapOntClass.put(_FLOAT, OntClass.RESOURCE);
        mapOntClass.put(_INTEGER, OntClass.RESOURCE);
        mapOntClass.put(_UTF8, OntClass.RESOURCE);
    }
    /**
     * Instance field, so classes from every jar processed by this instance accumulate here until
     * the isLastFile branch in execute prints it.
     */
    final ClassCatalog classCatalog = new ClassCatalog();

    /**
     * parse reads the first four bytes big-endian and compares them to this value; any other value
     * ends parsing with an empty result.
     */
    public static final int HEAD = 0xCAFEBABE;

    /**
     * Constant-pool tag values from the JVM class-file format; FMT is indexed by them, and tag
     * numbers not listed here (2, 13, 14, 17) hold null in FMT and reach the default branch of
     * parse's switch.
     */
    public static final byte CONSTANT_Utf8               = 1;
    public static final byte CONSTANT_Integer            = 3;
    public static final byte CONSTANT_Float              = 4;
    public static final byte CONSTANT_Long               = 5;
    public static final byte CONSTANT_Double             = 6;
    public static final byte CONSTANT_Class              = 7;
    public static final byte CONSTANT_String             = 8;
    public static final byte CONSTANT_FieldRef           = 9;
    public static final byte CONSTANT_MethodRef          = 10;
    public static final byte CONSTANT_InterfaceMethodRef = 11;
    public static final byte CONSTANT_NameAndType        = 12;
    public static final byte CONSTANT_MethodHandle       = 15;
    public static final byte CONSTANT_MethodType         = 16;
    public static final byte CONSTANT_InvokeDynamic      = 18;


    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        // One property object is shared by every addPath call; the source is marked unavailable
        // because classes come from bytecode only.
        ClassProperties cp = new ClassProperties();
        cp.setSourceAvailable(false);

        // The same empty method list is passed to every addPath call.
        List<MethodDeclaration> mp = new ArrayList<MethodDeclaration>();

        // Primitive names are registered with the name as their own path, for example path "int"
        // and class "int".
        for (String c : javaLang) {
            classCatalog.addPath("java.lang", c, mp, cp, support);
        }

        for (String c : javaPrimitives) {
            classCatalog.addPath(c, c, mp, cp, support);
        }

        // The jar is opened from the source's full path and closed after the entry loop.
        String jarFile = support.getSource().getFullPath();
        // Reused per class: it is cleared before each parse, so each JSON file holds only that
        // class's field declarations, sorted by field name.
        SortedMap<String, FieldDeclaration> mapFields = new TreeMap<String, FieldDeclaration>();
        JarFile jar = new JarFile(jarFile);
        Enumeration<JarEntry> enumEntries = jar.entries();
        String fileName = support.getFileName();
        support.showStatus("Start Processing Jar", fileName);

        int count = 0;
        while (enumEntries.hasMoreElements()) {
            JarEntry file = enumEntries.nextElement();
            String name = file.getName();

            if (!file.isDirectory() && name.endsWith(".class")) {

                // Example: entry "com/acme/Foo.class" becomes "com.acme.Foo.class", then clazzName
                // "com.acme.Foo", classPath "com.acme" and local name "Foo". For a class with no
                // package, "Foo.class", substringBeforeLast returns the whole "Foo" and
                // substringAfterLast returns an empty string.
                String className = name.replace("/", ".").replace("\\", ".");
                String clazzName = className.substring(0, className.length() - ".class".length());

                String classPath = StringUtils.substringBeforeLast(clazzName, ".");
                String clazzLocalName = StringUtils.substringAfterLast(clazzName, ".");
                // Prints one progress dot per 100 classes; the println after the loop ends that
                // line.
                count++;
                if (count % 100 == 0)
                    System.out.print(".");

                classCatalog.addPath(classPath, clazzLocalName, mp, cp, support);

                // Slash form such as "com/acme/Foo" is the key for all four supplemental outputs
                // of this class.
                String filePath = clazzName.replace(".", "/");

                // Copies the entry into the supplemental class file one byte at a time; the stream
                // is closed before parsing because parseClassFile re-reads this file from disk
                // rather than from the jar stream.
                OutputStream fos = support.getNamedSupplementalFileOutputStream("target-class", filePath);
                InputStream is = jar.getInputStream(file);
                while (is.available() > 0) {
                    fos.write(is.read());
                }

                fos.close();
                is.close();
                support.flushAndClose(fos);

                mapFields.clear();
                // The graph is looked up by the jar's file name, not the class name.
                Graph graph = support.getLocalGraph(fileName);

                File f1 = support.getNamedSupplementalFile1("target-class", filePath);
                Path path = Paths.get(f1.getCanonicalPath());

                // Three outputs per class: JSON of the field constants, the text dump written
                // during parsing, and GraphML of the graph.
                PrintWriter outByteCodeJson = support.getNamedSupplementalPrintWriter("target-json", filePath);
                PrintWriter outByteCode = support.getNamedSupplementalPrintWriter("target-text", filePath);
                PrintWriter outGraphml = support.getNamedSupplementalPrintWriter("target-graphml", filePath);
                try {
                    // Any exception thrown from parsing or edge building is caught below and
                    // reported, and the loop continues with the next entry. The JSON and GraphML
                    // are still written from whatever was gathered before the failure.
                    SortedMap<Integer, ByteCodeContent> byteCode = parseClassFile(path, outByteCode, mapFields, graph,
                            support);
                    // The text writer is flushed here and again after the GraphML is written.
                    support.flushAndClose(outByteCode);
                    // Generate vertices first
                    for (Integer pos : byteCode.keySet()) {
                        // The first pass gives every pool entry a vertex. The second pass calls
                        // createVertex again with the same labels and relies on findOrCreateVertex
                        // to hand back the vertices made here.
                        ByteCodeContent bc = byteCode.get(pos);
                        createVertex(graph, bc);
                    }
                    // Generate edges second
                    for (Integer pos : byteCode.keySet()) {


                        ByteCodeContent bc = byteCode.get(pos);
                        Vertex v = createVertex(graph, bc);
                        // index1 and index2 are pool indices, or -1 when the entry has no
                        // reference. Example: a Method entry at 10 with ref1=3 and ref2=20 gets
                        // USES edges 10→3 and 10→20. An index with no parsed entry, such as one
                        // past a pool cut short by an unknown tag, yields null from createVertex,
                        // and no edge is added.
                        int index1 = bc.getIndex1();
                        int index2 = bc.getIndex2();
                        if (index1 != -1) {
                            ByteCodeContent bc1 = byteCode.get(index1);
                            Vertex v1 = createVertex(graph, bc1);
                            if (v1 != null)
                                v.addEdge(OntProperty.USES, v1);
                            else {
                                int i = 1;
                            }
                        }
                        // MethodHandle entries keep their only reference here, so they get a
                        // single edge.
                        if (index2 != -1) {
                            ByteCodeContent bc2 = byteCode.get(index2);
                            Vertex v2 = createVertex(graph, bc2);
                            if (v2 != null)
                                v.addEdge(OntProperty.USES, v2);
                            else {
                                int i = 1;
                            }
                        }

                    }

                } catch (Exception e) {
                    support.showError("Unreadable Jar File", support.getFileName() + " : " + path);
                }

                // mapFields is printed even when parsing failed, in which case it holds only the
                // fields read before the failure.
                outByteCodeJson.print(GsonHelper.toJsonFormatted(mapFields));

                // Vertices are written to GraphML under their full names.
                GraphFilter filter = new GraphFilterDefault();
                filter.setViewMode(ViewMode.FULL_NAME);
                GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

                support.flushAndClose(outGraphml);
                support.flushAndClose(outByteCode);
                support.flushAndClose(outByteCodeJson);

            } else {
                // Directories and non-class entries are skipped
                support.showStatus("SKIPPING", name);
            }
        }
        System.out.println();
        support.showStatus("End Processing Jar", fileName);
        jar.close();
        // The catalog covers every class added on this instance, including the java.lang and
        // primitive seeds.
        if (support.isLastFile()) {
            PrintWriter outCatalog = support.getPrintWriter();
            outCatalog.print(GsonHelper.toJsonFormatted(classCatalog));
            support.flushAndClose(outCatalog);
        }
        return new TaskStatus();
    }

    /**
     * Label format is pool index, then "-type" and "-text" when each is non-empty. Example: a Utf8
     * entry at 5 with text "count" gives "5-Utf8-count". A null entry returns null, which execute
     * uses to skip the edge.
     */
    private Vertex createVertex(Graph graph, ByteCodeContent bc) {
        if (bc != null) {
            StringBuffer sb = new StringBuffer();

            sb.append("" + bc.getIx());
            if (!bc.getType().isEmpty())
                sb.append("-" + bc.getType());
            if (!bc.getText().isEmpty())
                sb.append("-" + bc.getText());
            return graph.findOrCreateVertex(OntClass.RESOURCE, sb.toString());
        }
        return null;
    }

    /**
     * Maps the whole file read-only. The try-with-resources closes the channel after mapping, and
     * a mapped buffer stays usable after its channel is closed.
     */
    private SortedMap<Integer, ByteCodeContent> parseClassFile(Path path, PrintWriter outByteCode,
            SortedMap<String, FieldDeclaration> mapFields, Graph graph, ITaskSupport support) throws IOException {
        ByteBuffer bb;
        try (FileChannel ch = FileChannel.open(path, StandardOpenOption.READ)) {
            outByteCode.println("File Name : " + path.getFileName().toString());
            bb = ch.map(FileChannel.MapMode.READ_ONLY, 0, ch.size());
        }

        return parse(bb, outByteCode, mapFields, graph, support);
    }

    /**
     * Reads the class file in its fixed order: magic, minor and major version, constant pool,
     * access/this/super, interfaces, then fields. It returns the pool keyed by index, which is
     * empty on a bad magic number and holds the entries read so far when an unknown tag is met.
     */
    private SortedMap<Integer, ByteCodeContent> parse(ByteBuffer buf, PrintWriter outByteCode,
            SortedMap<String, FieldDeclaration> mapFields, Graph graph, ITaskSupport support) {

        SortedMap<Integer, ByteCodeContent> results = new TreeMap<>();
        // Class files are big-endian; getInt consumes the four magic bytes, so later reads start
        // at the version.
        if (buf.order(ByteOrder.BIG_ENDIAN).getInt() != HEAD) {
            outByteCode.println("not a valid class file");
            return results;
        }

        // getChar reads an unsigned 16-bit value, so 0xFFFF becomes 65535 rather than -1. The
        // minor version comes before the major in the file.
        int minor = buf.getChar();
        int ver = buf.getChar();
        support.println("version " + ver + "." + minor);

        //		constant pool size
        int num = buf.getChar();

        // Pool indices start at 1, and the stored count is one more than the number of slots, so
        // the loop stops at num - 1.
        for (int ix = 1; ix < num; ix++) {
            if (ix == 8) {
                int i = 1;
            }
            String text;
            String s;
            Object value = null;
            int index1 = -1;
            int index2 = -1;
            byte tag = buf.get();
            // Each case consumes exactly its entry's payload, so the buffer stays aligned on the
            // next tag. It also sets the references and a printf format whose placeholders take
            // ix, type, index1 and index2 in that order.
            switch (tag) {
                // The empty format prints nothing, because decodeString already printed this
                // entry's line.
                case CONSTANT_Utf8:
                    text = decodeString(ix, buf, outByteCode);
                    value = null;
                    s = "";
                    break;
                // Numeric values are concatenated into the format, so only ix and the type name
                // are substituted.
                case CONSTANT_Integer:
                    value = buf.getInt();
                    text = null;
                    s = "%d:\t%s value=" + value + "%n";
                    break;
                case CONSTANT_Float:
                    value = buf.getFloat();
                    text = null;
                    s = "%d:\t%s value=" + value + "%n";
                    break;
                case CONSTANT_Long:
                    value = buf.getLong();
                    text = null;
                    s = "%d:\t%s value=" + value + "%n";
                    break;
                case CONSTANT_Double:
                    value = buf.getDouble();
                    text = null;
                    s = "%d:\t%s value=" + value + "%n";
                    break;
                // Class falls through to String and MethodType; all three carry one u2 pool index,
                // stored in index1.
                case CONSTANT_Class:
                    text = null;
                case CONSTANT_String:
                case CONSTANT_MethodType:
                    index1 = buf.getChar();
                    text = null;

                    s = "%d:\t%s ref=%d%n";
                    break;
                // Each of these entries carries two u2 pool indices, stored in index1 and index2.
                case CONSTANT_FieldRef:
                case CONSTANT_MethodRef:
                case CONSTANT_InterfaceMethodRef:
                case CONSTANT_NameAndType:
                    index1 = buf.getChar();
                    index2 = buf.getChar();
                    text = null;
                    s = "%d:\t%s ref1=%d, ref2=%d%n";
                    break;
                // The one-byte reference kind is read first and baked into the format; the u2
                // reference then goes to index2. %4$d picks the fourth printf argument, index2,
                // while index1 stays -1.
                case CONSTANT_MethodHandle:
                    s = "%d:\t%s kind=" + buf.get() + ", ref=%4$d%n";
                    index2 = buf.getChar();
                    text = null;
                    break;
                case CONSTANT_InvokeDynamic:
                    index1 = buf.getChar();
                    index2 = buf.getChar();
                    text = null;
                    s = "%d:\t%s bootstrap_method_attr_index=%d, ref=%d%n";
                    break;
                // The tag byte just read is at position - 1. Returning here leaves the rest of the
                // file unread, including all fields.
                default:
                    outByteCode.println("unknown pool item type " + buf.get(buf.position() - 1));
                    return results;
            }
            // FMT[tag] is non-null for every tag that reaches this line, since each handled case
            // has a name in FMT.
            ByteCodeContent bcc = new ByteCodeContent(ix, FMT[tag], index1, index2, text, value);
            results.put(ix, bcc);
            outByteCode.printf(s, ix, FMT[tag], index1, index2);
            // Long and Double entries take two pool slots, so the extra increment skips the
            // unusable one; for example, a Long at 4 puts the next entry at 6.
            if (tag == CONSTANT_Long || tag == CONSTANT_Double)
                ++ix;
        }

        // access_flags
        buf.getChar();
        // this_class
        buf.getChar();

        // super_class
        buf.getChar();

        // The three header u2 values above are read and discarded; the interface count is kept so
        // each interface index can be skipped.
        int interfaces_count = buf.getChar();

        for (int interfaceIndex = 0; interfaceIndex < interfaces_count; interfaceIndex++) {
            buf.getChar();
        }

        int fields_count = buf.getChar();

        // Each field is laid out as access flags, name index, descriptor index, attribute count,
        // then its attributes.
        for (int fieldIndex = 0; fieldIndex < fields_count; fieldIndex++) {

            BytecodeAccessFlags access_flags = new BytecodeAccessFlags(buf.getChar());
            int name_index = buf.getChar();
            // The field name is the mapFields key. An unresolved name comes back as "UNKNOWN", so
            // several such fields overwrite each other under that key.
            String attributeName = lookupString(name_index, results, support);

            // The field's vertex is the vertex of its name's Utf8 entry, the same one execute
            // creates, so value vertices hang off that pool vertex.
            Vertex vField = createVertex(graph, results.get(name_index));

            int descriptor_index = buf.getChar();
            String descriptor = lookupString(descriptor_index, results, support);

            int attributes_count = buf.getChar();

            for (int attributeIndex = 0; attributeIndex < attributes_count; attributeIndex++) {
                // Each attribute starts with a u2 index to its name in the pool; the name text
                // selects the branch.
                int attributeIndexName = buf.getChar();
                String type = lookupString(attributeIndexName, results, support);

                switch (type) {
                    case _CONSTANT_VALUE:
                        // ConstantValue layout is a u4 length followed by a u2 pool index; reading
                        // both consumes the whole attribute, which keeps the buffer aligned for
                        // all three inner outcomes.
                        int attributeLength = buf.getInt();
                        int constantvalue_index = buf.getChar();
                        ByteCodeContent constantvalue = results.get(constantvalue_index);
                        if (constantvalue != null) {
                            switch (constantvalue.getType()) {
                                // The value vertex is labelled with the descriptor text, a space,
                                // then the value, and is linked from the field's name vertex.
                                case _INTEGER:
                                    Integer value = constantvalue.getInteger();
                                    FieldDeclaration fd = new FieldDeclaration(value, access_flags, type, descriptor,
                                            attributeLength, support);
                                    Vertex vValue = graph.findOrCreateVertex(OntClass.VALUE,
                                            fd.getDescriptorText() + " " + value);
                                    vField.addEdge(OntProperty.USES, vValue);
                                    mapFields.put(attributeName, fd);
                                    break;
                                // A String pool entry only points at a Utf8 entry through index1,
                                // so a second lookup fetches the characters.
                                case _STRING:
                                    int index1 = constantvalue.getIndex1();
                                    ByteCodeContent stringValue = results.get(index1);
                                    if (stringValue != null) {
                                        String value1 = stringValue.getText();
                                        FieldDeclaration fd1 = new FieldDeclaration(value1, access_flags, type,
                                                descriptor, attributeLength, support);
                                        Vertex vValue1 = graph.findOrCreateVertex(OntClass.VALUE,
                                                fd1.getDescriptorText() + " " + value1);
                                        vField.addEdge(OntProperty.USES, vValue1);
                                        mapFields.put(attributeName, fd1);
                                    } else
                                        support.showError("Unable to lookup string", index1);
                                    break;
                                // Other constant kinds, such as Long, Float or Double, are
                                // reported only; their bytes were already consumed above.
                                default:
                                    support.showError("Unprocessed constantvalue type", constantvalue.getType());
                            }
                        } else {
                            // This break only leaves the inner switch; the outer break follows.
                            support.showError("Unable to find constantvalue", attributeIndexName);
                            break;
                        }

                        break;
                    case "XXX":

                        attributeLength = buf.getInt();
                        StringBuffer sb = new StringBuffer();
                        for (int byteIndex = 0; byteIndex < attributeLength; byteIndex++) {
                            byte b = buf.get();
                            if (b > 0)
                                sb.append((char) b);
                            else {
                                int b2 = buf.get();
                                if ((b & 0xf0) != 0xe0) {
                                    sb.append((char) (((b & 0x1F) << 6) | (b2 & 0x3F)));
                                } else {
                                    int b3 = buf.get();
                                    sb.append((char) (((b & 0xF) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3f)));
                                }

                            }
                        }

                        break;

                    // Any other attribute is reported, then skipped by reading its u4 length and
                    // moving the position past that many bytes, which keeps the next attribute
                    // aligned.
                    default:
                        support.showError("Unprocessed attributeIndexName", type);
                        int skipLength = buf.getInt();
                        buf.position(buf.position() + skipLength);
                }
            }
        }

        for (int interfaceIndex = 0; interfaceIndex < interfaces_count; interfaceIndex++) {
            buf.getChar();
        }

        buf.getChar();

        buf.getChar();

        buf.getChar();

        buf.getChar();

        return results;

    }

    /**
     * Returns the text of the entry at that index. A missing entry is reported and gives "UNKNOWN"
     * instead of null, so parse can switch on the result. An entry that exists but is not Utf8
     * returns whatever its getText holds.
     */
    private String lookupString(Integer indexName, SortedMap<Integer, ByteCodeContent> results, ITaskSupport support) {
        ByteCodeContent bcc = results.get(indexName);
        if (bcc != null) {
            return bcc.getText();
        } else
            support.showError("Unable to find indexName", indexName);
        return "UNKNOWN";
    }

    private Integer lookupInteger(ByteCodeContent indexName, SortedMap<Integer, ByteCodeContent> results,
            ITaskSupport support) {
        ByteCodeContent bcc = results.get(indexName);
        if (bcc != null) {
            return bcc.getInteger();
        } else
            support.showError("Unable to find indexName", indexName);
        return -1;
    }

    /**
     * Indexed by tag value, for example FMT[10] is "Method". Slots 0, 2, 13, 14 and 17 have no
     * defined tag and hold null.
     */
    private String[] FMT = { null, _UTF8, null, _INTEGER, _FLOAT, _LONG, _DOUBLE, _CLASS, _STRING, _FIELD, _METHOD,
            _INTERFACE_METHOD, _NAME_AND_TYPE, null, null, _METHOD_HANDLE, _METHOD_TYPE, null, _INVOKE_DYNAMIC };
    /**
     * Names seeded into the class catalog at the start of every execute call.
     */
    private static final Set<String> javaPrimitives = new HashSet<String>();
    private static final Set<String> javaLang = new HashSet<String>();

    static {
        // Each primitive is registered with its own name as both path and class.
        javaPrimitives.add("byte");
        javaPrimitives.add("short");
        javaPrimitives.add("int");
        javaPrimitives.add("long");
        javaPrimitives.add("float");
        javaPrimitives.add("double");
        javaPrimitives.add("char");
        javaPrimitives.add("boolean");

        // Registered under the "java.lang" path; nested types use the binary "$" form, such as
        // "Thread$State".
        javaLang.add("AbstractMethodError");
        javaLang.add("Appendable");
        javaLang.add("ArithmeticException");
        javaLang.add("ArrayIndexOutOfBoundsException");
        javaLang.add("ArrayStoreException");
        javaLang.add("AssertionError");
        javaLang.add("AutoCloseable");
        javaLang.add("Boolean");
        javaLang.add("BootstrapMethodError");
        javaLang.add("Byte");
        javaLang.add("Character");
        javaLang.add("Character$Subset");
        javaLang.add("Character$UnicodeBlock");
        javaLang.add("Character$UnicodeScript");
        javaLang.add("CharSequence");
        javaLang.add("Class Summary\u00a0");
        javaLang.add("Class");
        javaLang.add("ClassCastException");
        javaLang.add("ClassCircularityError");
        javaLang.add("ClassFormatError");
        javaLang.add("ClassLoader");
        javaLang.add("ClassNotFoundException");
        javaLang.add("ClassValue");
        javaLang.add("Cloneable");
        javaLang.add("CloneNotSupportedException");
        javaLang.add("Comparable");
        javaLang.add("Compiler");
        javaLang.add("Deprecated");
        javaLang.add("Double");
        javaLang.add("Enum Summary\u00a0");
        javaLang.add("Enum");
        javaLang.add("EnumConstantNotPresentException");
        javaLang.add("Error");
        javaLang.add("Error Summary\u00a0");
        javaLang.add("Exception");
        javaLang.add("Exception Summary\u00a0");
        javaLang.add("ExceptionInInitializerError");
        javaLang.add("Float");
        javaLang.add("IllegalAccessError");
        javaLang.add("IllegalAccessException");
        javaLang.add("IllegalArgumentException");
        javaLang.add("IllegalMonitorStateException");
        javaLang.add("IllegalStateException");
        javaLang.add("IllegalThreadStateException");
        javaLang.add("IncompatibleClassChangeError");
        javaLang.add("IndexOutOfBoundsException");
        javaLang.add("InheritableThreadLocal");
        javaLang.add("InstantiationError");
        javaLang.add("InstantiationException");
        javaLang.add("Integer");
        javaLang.add("Interface Summary\u00a0");
        javaLang.add("InternalError");
        javaLang.add("InterruptedException");
        javaLang.add("Iterable");
        javaLang.add("LinkageError");
        javaLang.add("Long");
        javaLang.add("Math");
        javaLang.add("NegativeArraySizeException");
        javaLang.add("NoClassDefFoundError");
        javaLang.add("NoSuchFieldError");
        javaLang.add("NoSuchFieldException");
        javaLang.add("NoSuchMethodError");
        javaLang.add("NoSuchMethodException");
        javaLang.add("NullPointerException");
        javaLang.add("Number");
        javaLang.add("NumberFormatException");
        javaLang.add("Object");
        javaLang.add("OutOfMemoryError");
        javaLang.add("Override");
        javaLang.add("Package");
        javaLang.add("Process");
        javaLang.add("ProcessBuilder");
        javaLang.add("ProcessBuilder$Redirect");
        javaLang.add("ProcessBuilder$Redirect$Type");
        javaLang.add("Readable");
        javaLang.add("ReflectiveOperationException");
        javaLang.add("Runnable");
        javaLang.add("Runtime");
        javaLang.add("RuntimeException");
        javaLang.add("RuntimePermission");
        javaLang.add("SafeVarargs");
        javaLang.add("SecurityException");
        javaLang.add("SecurityManager");
        javaLang.add("Short");
        javaLang.add("StackOverflowError");
        javaLang.add("StackTraceElement");
        javaLang.add("StrictMath");
        javaLang.add("String");
        javaLang.add("StringBuffer");
        javaLang.add("StringBuilder");
        javaLang.add("StringIndexOutOfBoundsException");
        javaLang.add("SuppressWarnings");
        javaLang.add("System");
        javaLang.add("Thread");
        javaLang.add("Thread$State");
        javaLang.add("Thread$UncaughtExceptionHandler");
        javaLang.add("ThreadDeath");
        javaLang.add("ThreadGroup");
        javaLang.add("ThreadLocal");
        javaLang.add("Throwable");
        javaLang.add("TypeNotPresentException");
        javaLang.add("UnknownError");
        javaLang.add("UnsatisfiedLinkError");
        javaLang.add("UnsupportedClassVersionError");
        javaLang.add("UnsupportedOperationException");
        javaLang.add("VerifyError");
        javaLang.add("VirtualMachineError");
        javaLang.add("Void");

    }

    /**
     * Reads a u2 byte length, decodes that many bytes of modified UTF-8, and prints the line
     * "index:<tab>Utf8 text". It returns only the text after that prefix, leaving the buffer just
     * past the string.
     */
    private static String decodeString(int poolIndex, ByteBuffer buf, PrintWriter outByteCode) {
        int size = buf.getChar();
        int oldLimit = buf.limit();
        // Narrowing the limit makes hasRemaining stop at the string's last byte; restoring it
        // afterwards lets the next tag be read from the full buffer.
        buf.limit(buf.position() + size);
        // The capacity reserves room for the characters plus the prefix; fewer characters than
        // bytes result when multi-byte forms occur.
        StringBuilder sb = new StringBuilder(size + (size >> 1) + 16).append(poolIndex).append(":\t")
                .append(_UTF8).append(' ');
        while (buf.hasRemaining()) {
            byte b = buf.get();
            // Positive bytes 1 to 127 are single characters. Bytes with the high bit set are
            // negative as a Java byte and start a multi-byte form.
            if (b > 0)
                sb.append((char) b);
            else {
                int b2 = buf.get();
                // The sign-extended byte still gives the right top nibble. A lead byte of 1110xxxx
                // starts a three-byte form; any other starts a two-byte form. Example: 0xC3 0xA9
                // gives (0x03 << 6) | 0x29 = 0xE9, and 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C =
                // 0x20AC. The two-byte 0xC0 0x80 yields character 0, which is how this format
                // encodes a NUL.
                if ((b & 0xf0) != 0xe0) {
                    sb.append((char) (((b & 0x1F) << 6) | (b2 & 0x3F)));
                } else {
                    int b3 = buf.get();
                    sb.append((char) (((b & 0xF) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3f)));
                }

            }
        }
        buf.limit(oldLimit);
        outByteCode.println(sb);
        // The prefix sits at the start of the builder, so cutting after its first occurrence
        // leaves exactly the decoded text, including any later ":\t" inside the string.
        return StringUtils.substringAfter(sb.toString(), ":\t" + _UTF8 + " ");
    }

    /**
     * Decodes a length-prefixed modified UTF-8 string with the same byte rules as decodeString,
     * but adds no prefix and prints nothing.
     */
    private static String decodeStringValue(int poolIndex, ByteBuffer buf) {
        int size = buf.getChar();
        int oldLimit = buf.limit();
        // As in decodeString, the limit bounds the loop to the string's bytes and is restored
        // afterwards.
        buf.limit(buf.position() + size);
        StringBuilder sb = new StringBuilder();
        while (buf.hasRemaining()) {
            byte b = buf.get();
            if (b > 0)
                sb.append((char) b);
            else {
                int b2 = buf.get();
                if ((b & 0xf0) != 0xe0) {
                    sb.append((char) (((b & 0x1F) << 6) | (b2 & 0x3F)));
                } else {
                    int b3 = buf.get();
                    sb.append((char) (((b & 0xF) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3f)));
                }

            }
        }
        buf.limit(oldLimit);
        return StringUtils.substringAfter(sb.toString(), ":\t" + _UTF8 + " ");
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }

}
