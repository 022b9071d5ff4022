package com.midadex.framework.ast;

import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.midadex.framework.ast.helpers.ASTFilter;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.GraphTrace;
import com.midadex.framework.vertex.impl.VertexTraceImpl;

/**
 * Element of an ASTDocument: a name, ordered attributes, text and linked children.
 */
public class ASTElement {

	String name;
	final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
	String text;
	ASTDocument document;
	/**
	 * Sibling and child links. insertBefore and detachFromParent keep them consistent: first.prev
	 * and last.next are null, and parent is null when next and prev are.
	 */
	ASTElement parent, first, last, next, prev;

	ASTElement(ASTDocument document, String name) {
		this.document = document;
		this.name = name;
	}

	/**
	 * Null or empty names match any name. A null name with names given throws.
	 */
	static boolean matches(String name, String... names) {
		if (names == null || names.length == 0)
			return true;
		for (String n : names)
			if (name.equals(n))
				return true;
		return false;
	}

	/**
	 * A Set arrives as varargs here, so an empty set becomes an empty array and matches every
	 * name.
	 */
	static String[] names(Set<String> set) {
		return set.toArray(new String[0]);
	}

	// ------------------------------------------------------------ names / attributes

	public String getName() {
		return name;
	}

	public String getLocalName() {
		// Only the first colon splits, so "a:b:c" gives "b:c".
		return name.contains(":") ? name.substring(name.indexOf(':') + 1) : name;
	}

	/** The first name an element is renamed from stays in "original-name" (restoreFromOriginalName reads it back). */
	public ASTElement renameElement(String newName) {
		// Renaming back or renaming again keeps the first original name. Renaming to the same name
		// records nothing.
		if (!newName.equals(name) && !hasAttribute("original-name"))
			setAttribute("original-name", name);
		this.name = newName;
		return this;
	}

	public boolean testName(String... names) {
		return matches(name, names);
	}

	/**
	 * Unlike the varargs form, an empty set matches nothing.
	 */
	public boolean testName(Set<String> names) {
		return names.contains(name);
	}

	public String getAttribute(String key) {
		String value = attributes.get(key);
		// An absent attribute reads as "", so only hasAttribute tells absent from empty.
		return value == null ? "" : value;
	}

	/**
	 * Absent or non-integer values give 0. For example " 42 " gives 42, while "4.5" and "" give 0.
	 */
	public int getIntegerAttribute(String key) {
		try {
			return Integer.parseInt(getAttribute(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getDecodedAttribute(String key) {
		return StringUtilities.internalDecode(getAttribute(key));
	}

	/** The ":"-delimited items that addAttribute gathered under the key. */
	public String getDelimitedAttribute(String key) {
		return getAttribute(key);
	}

	/** The ":"-delimited items of the attribute, on the element and its descendants. */
	public Set<String> getAttributeList(String key) {
		// Only elements that have the key add items. An empty value adds "", and trailing empty
		// items are dropped ("a:b:" gives a, b). The set keeps first-seen order across the
		// subtree.
		Set<String> result = new LinkedHashSet<>();
		for (ASTElement elem : getDescendantsOrSelf())
			if (elem.hasAttribute(key))
				result.addAll(Arrays.asList(elem.getAttribute(key).split(":")));
		return result;
	}

	public boolean hasAttribute(String key) {
		return attributes.containsKey(key);
	}

	public ASTElement setAttribute(String key, String value) {
		// A null value removes the key, so setting null never stores an absent-looking empty
		// value.
		if (value == null)
			attributes.remove(key);
		else
			attributes.put(key, value);
		return this;
	}

	public ASTElement setAttribute(String key, Object value) {
		return setAttribute(key, value == null ? null : String.valueOf(value));
	}

	/** Adds the value to the ":"-delimited items of the attribute (sets it when absent). */
	public ASTElement addAttribute(String key, String value) {
		// A present but empty value is replaced rather than joined. Adding "a" then "b" gives
		// "a:b". Duplicates are joined again.
		if (!hasAttribute(key) || getAttribute(key).isEmpty())
			return setAttribute(key, value);
		return setAttribute(key, getAttribute(key) + ":" + value);
	}

	public ASTElement removeAttribute(String key) {
		attributes.remove(key);
		return this;
	}

	public ASTElement removeAttributes(String... keys) {
		// Called with no keys, this clears every attribute.
		if (keys.length == 0)
			attributes.clear();
		for (String key : keys)
			attributes.remove(key);
		return this;
	}

	public boolean testAttribute(String key, String... values) {
		// With no values given, only the presence of the key is tested.
		return hasAttribute(key) && matches(getAttribute(key), values);
	}

	/**
	 * Unlike testAttribute, no values means no match.
	 */
	public boolean testAttributeIgnoreCase(String key, String... values) {
		if (!hasAttribute(key))
			return false;
		for (String value : values)
			if (getAttribute(key).equalsIgnoreCase(value))
				return true;
		return false;
	}

	public Map<String, String> getAttributeMap() {
		// The returned map is a copy, so changes to it do not reach the element.
		return new LinkedHashMap<>(attributes);
	}

	public ASTAttributes getAttributes() {
		return new ASTAttributes(attributes);
	}

	public ASTElement copyAttributesFrom(ASTElement source) {
		// Values already present are overwritten; copyAbsentAttributes keeps them instead.
		attributes.putAll(source.attributes);
		return this;
	}

	public ASTElement copyAttributesTo(ASTElement target) {
		target.attributes.putAll(attributes);
		return this;
	}

	public ASTElement process(ASTCustomProcessor processor) {
		processor.process(this);
		return this;
	}

	public ASTElement copyAbsentAttributes(ASTElement source) {
		for (Map.Entry<String, String> entry : source.attributes.entrySet())
			attributes.putIfAbsent(entry.getKey(), entry.getValue());
		return this;
	}

	public String getID() {
		return getAttribute("id");
	}

	public boolean isInstruction() {
		return "instruction".equals(attributes.get("token-type"));
	}

	public ASTElement setInstruction() {
		return setAttribute("token-type", "instruction");
	}

	public boolean isNumber() {
		// For example "12", "-3,5" and "+7.25" count as numbers; "1e5", ".5" and "" do not.
		return testName("number") || getAttribute("text").trim().matches("[+-]?\\d+([.,]\\d+)?");
	}

	public String getTracing() {
		return getAttribute("trace");
	}

	/** The trace ("source#anchor") of this element, of its first traced descendant, or else of its nearest traced ancestor; null when none. */
	public GraphTrace getNearestTrace() {
		// The value is split at the last '#': "a#b#c" gives source "a#b" and anchor "c". Without
		// '#' the whole text is the source.
		String trace = getNearestTraceText();
		if (trace.isEmpty())
			return null;
		int hash = trace.lastIndexOf('#');
		return hash < 0 ? new VertexTraceImpl(trace) : new VertexTraceImpl(trace.substring(0, hash), trace.substring(hash + 1));
	}

	private String getNearestTraceText() {
		// Descendants are searched first, in document order with self first. Ancestors are
		// searched only when the subtree has no trace.
		for (ASTElement elem : getDescendantsOrSelf())
			if (elem.hasAttribute("trace"))
				return elem.getAttribute("trace");
		for (ASTElement elem = parent; elem != null; elem = elem.parent)
			if (elem.hasAttribute("trace"))
				return elem.getAttribute("trace");
		return "";
	}

	/** Readable position of the element for messages: path of names, id, text and trace. */
	public String getElementLocator() {
		StringBuilder sb = new StringBuilder();
		// Ancestors come nearest first, so reversing gives a root-first path such as
		// "/program/para/stmt".
		for (ASTElement elem : getAncestorsOrSelf().reverseOrder())
			sb.append('/').append(elem.name);
		sb.append(" id=").append(getID()).append(" text=").append(getAttribute("text"));
		String trace = getNearestTraceText();
		if (!trace.isEmpty())
			sb.append(" trace=").append(trace);
		return sb.toString();
	}

	// ------------------------------------------------------------ text

	public String getTextValue() {
		return text == null ? "" : text;
	}

	public ASTElement setText(String text) {
		this.text = text;
		return this;
	}

	public String getFirstChildText() {
		return first == null ? "" : first.getAttribute("text");
	}

	public String getLastChildText() {
		return last == null ? "" : last.getAttribute("text");
	}

	public String getTagOrIdentifierText() {
		return testName("identifier") ? getAttribute("text").toLowerCase() : name;
	}

	public String getFirstDescendantOrSelfText(String... names) {
		ASTElement elem = getFirstDescendantOrSelf(names);
		return elem == null ? "" : elem.getAttribute("text");
	}

	// ------------------------------------------------------------ tree navigation

	public ASTDocument getOwnerDocument() {
		return document;
	}

	public ASTElement getDocumentElement() {
		return document.getDocumentElement();
	}

	public ASTList asList() {
		ASTList list = new ASTList();
		list.add(this);
		return list;
	}

	public boolean hasParent(String... names) {
		return parent != null && parent.testName(names);
	}

	public ASTElement getParent() {
		return parent;
	}

	/** The nearest ancestor with one of the names. */
	public ASTElement getParent(String... names) {
		return getFirstAncestor(names);
	}

	public ASTList getChildren(String... names) {
		ASTList list = new ASTList();
		for (ASTElement c = first; c != null; c = c.next)
			if (c.testName(names))
				list.add(c);
		return list;
	}

	public ASTList getChildren(Set<String> names) {
		return getChildren(names(names));
	}

	public boolean hasChild(String... names) {
		return getFirstChild(names) != null;
	}

	public ASTElement getFirstChild(String... names) {
		for (ASTElement c = first; c != null; c = c.next)
			if (c.testName(names))
				return c;
		return null;
	}

	public ASTElement getLastChild(String... names) {
		for (ASTElement c = last; c != null; c = c.prev)
			if (c.testName(names))
				return c;
		return null;
	}

	/** First child whose attribute matches, with the element name either given first or last. */
	public ASTElement getFirstNamedChild(String a, String b, String c) {
		// Both argument orders are tried on each child, (key, value, name) and (name, key, value),
		// and the first child matching either form wins.
		for (ASTElement child = first; child != null; child = child.next) {
			if (child.testName(c) && child.getAttribute(a).equals(b))
				return child;
			if (child.testName(a) && child.getAttribute(b).equals(c))
				return child;
		}
		return null;
	}

	private void collect(ASTList list, boolean self, String... names) {
		// The walk is pre-order: self, then each child's subtree in sibling order. Recursion depth
		// equals tree depth.
		if (self && testName(names))
			list.add(this);
		for (ASTElement c = first; c != null; c = c.next)
			c.collect(list, true, names);
	}

	public ASTList getDescendants(String... names) {
		ASTList list = new ASTList();
		collect(list, false, names);
		return list;
	}

	public ASTList getDescendantsOrSelf(String... names) {
		ASTList list = new ASTList();
		collect(list, true, names);
		return list;
	}

	public ASTList getDescendantsOrSelfNS(String namespace, String localName) {
		return getDescendantsOrSelf(namespace + ":" + localName);
	}

	public boolean hasDescendant(String... names) {
		return getFirstDescendant(names) != null;
	}

	public boolean hasDescendantOrSelf(String... names) {
		return getFirstDescendantOrSelf(names) != null;
	}

	public ASTElement getFirstDescendant(String... names) {
		for (ASTElement c = first; c != null; c = c.next) {
			ASTElement found = c.getFirstDescendantOrSelf(names);
			if (found != null)
				return found;
		}
		return null;
	}

	public ASTElement getFirstDescendantOrSelf(String... names) {
		// Returns the first match in pre-order, the same element that getDescendantsOrSelf(names)
		// lists first.
		return testName(names) ? this : getFirstDescendant(names);
	}

	public ASTElement getFirstDescendantOrSelfIgnoreCase(String name) {
		for (ASTElement elem : getDescendantsOrSelf())
			if (elem.name.equalsIgnoreCase(name))
				return elem;
		return null;
	}

	public ASTElement getLastDescendantOrSelf(String... names) {
		return getDescendantsOrSelf(names).getLastElement();
	}

	/** Descendants or self with the name whose attribute has the value. */
	public ASTList getNamedDescendantsOrSelf(String elemName, String key, String value) {
		return getDescendantsOrSelf(elemName).retainWithAttributes(key, value);
	}

	public ASTElement getFirstNamedDescendantOrSelf(String key, String value) {
		return getDescendantsOrSelf().retainWithAttributes(key, value).getFirstElement();
	}

	public ASTElement getFirstNamedDescendantOrSelf(String elemName, String key, String value) {
		return getNamedDescendantsOrSelf(elemName, key, value).getFirstElement();
	}

	public ASTElement getFirstDescendantByNamedAttribute(String elemName, String key, String value) {
		return getDescendants(elemName).retainWithAttributes(key, value).getFirstElement();
	}

	/** Follows the path of child names below this element, first match at each step. */
	public ASTElement getFirstDescendantByPath(String... path) {
		// An empty path returns this element itself.
		ASTElement elem = this;
		for (String step : path) {
			elem = elem.getFirstChild(step);
			if (elem == null)
				return null;
		}
		return elem;
	}

	public String getFirstDescendantTextByPath(String... path) {
		ASTElement elem = getFirstDescendantByPath(path);
		// A missing path gives null here, not "" as the other text getters do.
		return elem == null ? null : elem.getAttribute("text");
	}

	public ASTList getAncestors(String... names) {
		ASTList list = new ASTList();
		for (ASTElement a = parent; a != null; a = a.parent)
			if (a.testName(names))
				list.add(a);
		return list;
	}

	public ASTList getAncestorsOrSelf(String... names) {
		ASTList list = getAncestors(names);
		if (testName(names))
			list.add(0, this);
		return list;
	}

	public boolean hasAncestor(String... names) {
		return getFirstAncestor(names) != null;
	}

	public boolean hasAncestorOrSelf(String... names) {
		return getFirstAncestorOrSelf(names) != null;
	}

	public ASTElement getFirstAncestor(String... names) {
		for (ASTElement a = parent; a != null; a = a.parent)
			if (a.testName(names))
				return a;
		return null;
	}

	public ASTElement getFirstAncestorOrSelf(String... names) {
		return testName(names) ? this : getFirstAncestor(names);
	}

	public ASTElement getLastAncestor(String... names) {
		return getAncestors(names).getLastElement();
	}

	public ASTElement getLastAncestorOrSelf(String... names) {
		return getAncestorsOrSelf(names).getLastElement();
	}

	/**
	 * In the nearest-first list the last entry is the topmost matching ancestor or self.
	 */
	public ASTElement getTopAncestor(String... names) {
		return getLastAncestorOrSelf(names);
	}

	public boolean hasNextElement(String... names) {
		return next != null && next.testName(names);
	}

	public boolean hasPrevious(String... names) {
		return prev != null && prev.testName(names);
	}

	/** The next sibling, or with names the first following sibling that has one of them. */
	public ASTElement getNext(String... names) {
		for (ASTElement s = next; s != null; s = s.next)
			if (s.testName(names))
				return s;
		return null;
	}

	/** The previous sibling, or with names the nearest preceding sibling that has one of them. */
	public ASTElement getPrevious(String... names) {
		for (ASTElement s = prev; s != null; s = s.prev)
			if (s.testName(names))
				return s;
		return null;
	}

	public ASTElement getNearestSibling() {
		return next != null ? next : prev;
	}

	public ASTList getNextElements(String... names) {
		ASTList list = new ASTList();
		for (ASTElement s = next; s != null; s = s.next)
			if (s.testName(names))
				list.add(s);
		return list;
	}

	/** Preceding siblings, nearest first. */
	public ASTList getPreviousElements(String... names) {
		ASTList list = new ASTList();
		for (ASTElement s = prev; s != null; s = s.prev)
			if (s.testName(names))
				list.add(s);
		return list;
	}

	/** The run of following siblings that directly follow and have one of the names. */
	public ASTList getNextContigousElements(String... names) {
		ASTList list = new ASTList();
		for (ASTElement s = next; s != null && s.testName(names); s = s.next)
			list.add(s);
		return list;
	}

	public ASTList getNextContigousOrSelfElements(String... names) {
		ASTList list = new ASTList();
		if (!testName(names))
			return list;
		list.add(this);
		list.addAll(getNextContigousElements(names));
		return list;
	}

	public boolean hasChild() {
		return first != null;
	}

	public boolean matchesAncestorOrSelf(ASTFilter filter) {
		for (ASTElement a = this; a != null; a = a.parent)
			if (filter.matches(a))
				return true;
		return false;
	}

	public boolean matchesDescendantOrSelf(ASTFilter filter) {
		for (ASTElement elem : getDescendantsOrSelf())
			if (filter.matches(elem))
				return true;
		return false;
	}

	// ------------------------------------------------------------ tree changes

	public ASTElement detachFromParent() {
		// Relinks the neighbours, and the parent's first and last, before the links are cleared.
		// Calling this on an unattached element only clears them. The document reference stays.
		if (parent != null) {
			if (prev != null)
				prev.next = next;
			else
				parent.first = next;
			if (next != null)
				next.prev = prev;
			else
				parent.last = prev;
		}
		parent = next = prev = null;
		return this;
	}

	/**
	 * Moves the whole subtree to this document when the child comes from another one, so ownership
	 * is per document across the subtree.
	 */
	private void adopt(ASTElement child) {
		if (child.document != document)
			for (ASTElement elem : child.getDescendantsOrSelf())
				elem.document = document;
	}

	/** Appends the element as last child, taking it from where it was; returns the child. */
	public ASTElement appendChild(ASTElement child) {
		return insertBefore(child, null);
	}

	public ASTElement detachAndAppendAsChild(ASTElement child) {
		return appendChild(child);
	}

	public ASTElement appendAsFirstChild(ASTElement child) {
		return insertBefore(child, first);
	}

	public ASTList appendElements(ASTList list) {
		// Elements are appended in list order, and the list given is returned unchanged.
		for (ASTElement elem : new ArrayList<>(list))
			appendChild(elem);
		return list;
	}

	/** Appends the child unless a child of that name with the same key attribute is there. */
	public ASTElement appendUniqueChild(ASTElement child, String key) {
		// Returns the existing child instead of appending. An attribute missing on both sides
		// compares equal, because both read as "".
		for (ASTElement c = first; c != null; c = c.next)
			if (c.name.equals(child.name) && c.getAttribute(key).equals(child.getAttribute(key)))
				return c;
		return appendChild(child);
	}

	/** Inserts the child into this element before the reference child (at the end for null); returns the child. */
	public ASTElement insertBefore(ASTElement child, ASTElement ref) {
		// Inserting an element before itself would unlink it, so this returns with nothing
		// changed.
		if (child == ref)
			return child;
		// The child is detached first. When it was ref's previous sibling, ref.prev is then
		// already relinked before it is read below.
		child.detachFromParent();
		adopt(child);
		child.parent = this;
		if (ref == null) {
			child.prev = last;
			if (last != null)
				last.next = child;
			else
				first = child;
			last = child;
		} else {
			// The reference child must be a child of this element; only then do its links and
			// first fit this element.
			child.next = ref;
			child.prev = ref.prev;
			if (ref.prev != null)
				ref.prev.next = child;
			else
				first = child;
			ref.prev = child;
		}
		return child;
	}

	/** Puts this element just before the sibling; returns this. */
	public ASTElement insertBefore(ASTElement sibling) {
		// The sibling must have a parent.
		return sibling.parent.insertBefore(this, sibling);
	}

	/** Puts this element just after the sibling; returns this. */
	public ASTElement insertAfter(ASTElement sibling) {
		// After the last sibling, next is null and the element is appended at the end.
		return sibling.parent.insertBefore(this, sibling.next);
	}

	public ASTElement createElement(String name) {
		return document.createElement(name);
	}

	public ASTElement createAndAppend(String name) {
		return appendChild(createElement(name));
	}

	public ASTElement createAndAppendAsFirstChild(String name) {
		return appendAsFirstChild(createElement(name));
	}

	public ASTElement findOrCreateAndAppend(String name) {
		ASTElement child = getFirstChild(name);
		return child != null ? child : createAndAppend(name);
	}

	public ASTElement importElement(ASTElement source, boolean deep) {
		return appendChild(document.importElement(source, deep));
	}

	public ASTElement clone(boolean deep) {
		return document.importElement(this, deep);
	}

	public ASTElement duplicateElement() {
		// For an element without a parent the copy is returned unattached.
		ASTElement copy = clone(true);
		if (parent != null)
			copy.insertAfter(this);
		return copy;
	}

	/** Puts a new element in the place of this one and this one into it; returns the wrapper. */
	public ASTElement wrap(String name) {
		ASTElement wrapper = createElement(name);
		// The wrapper takes this element's place before the element moves into it. The other way
		// round would lose the position.
		if (parent != null)
			parent.insertBefore(wrapper, this);
		wrapper.appendChild(this);
		return wrapper;
	}

	public ASTElement wrapAllChildren(String name) {
		ASTElement wrapper = createElement(name);
		// getChildren is a snapshot, so moving the children does not break the loop.
		for (ASTElement c : getChildren())
			wrapper.appendChild(c);
		return appendChild(wrapper);
	}

	public ASTElement wrapEachChild(String name) {
		for (ASTElement c : getChildren())
			c.wrap(name);
		return this;
	}

	/** Puts the children in the place of this element, which is detached. */
	public ASTList removeElementPreserveChildren() {
		// The children are snapshotted before any move. Without a parent they are only cut loose
		// along with this element.
		ASTList children = getChildren();
		if (parent != null)
			for (ASTElement c : children)
				parent.insertBefore(c, this);
		detachFromParent();
		return children;
	}

	public ASTElement removeChildElements(String... names) {
		for (ASTElement c : getChildren(names))
			c.detachFromParent();
		return this;
	}

	/** Takes the next sibling (if it has one of the names) as last child; returns it or null. */
	public ASTElement adoptFollowingSibling(String... names) {
		if (!hasNextElement(names))
			return null;
		// next is read before the move. After the append, the following sibling becomes the new
		// next.
		return appendChild(next);
	}

	/** Takes the previous sibling (if it has one of the names) as first child; returns it or null. */
	public ASTElement adoptPreviousSibling(String... names) {
		if (!hasPrevious(names))
			return null;
		return appendAsFirstChild(prev);
	}

	/** Takes the following siblings as children while they have one of the names (all without names). */
	public ASTElement adoptFollowingSiblings(String... names) {
		// Each append makes the following sibling the new next. With no names, all following
		// siblings are taken.
		while (hasNextElement(names))
			appendChild(next);
		return this;
	}

	/** Takes all previous siblings as children; returns the adopted ones, as the list form does. */
	public ASTList adoptPreviousSiblings() {
		return asList().adoptPreviousSiblings();
	}

	public ASTElement adoptPreviousSiblingsToStopper(String... stoppers) {
		// The nearest previous sibling goes first to the front, and each further one goes before
		// it, so document order is kept.
		while (prev != null && !prev.testName(stoppers))
			appendAsFirstChild(prev);
		return this;
	}

	/** Takes the following siblings as children up to (not including) the element. */
	public ASTElement adoptFollowingSiblingsToElement(ASTElement stopper) {
		// A stopper that is not a following sibling lets every following sibling be taken.
		while (next != null && next != stopper)
			appendChild(next);
		return this;
	}

	/** Takes the following siblings as children up to the first one that has one of the names. */
	public ASTElement adoptFollowingSiblingsToStopper(String... stoppers) {
		while (next != null && !next.testName(stoppers))
			appendChild(next);
		return this;
	}

	public ASTElement adoptFollowingSiblingsToStoppers(String... stoppers) {
		return adoptFollowingSiblingsToStopper(stoppers);
	}

	/** Takes the following siblings as children up to the next instruction; returns the adopted ones. */
	public ASTList adoptFollowingSiblingsToInstruction() {
		ASTList adopted = new ASTList();
		while (next != null && !next.isInstruction())
			adopted.add(appendChild(next));
		return adopted;
	}

	public ASTElement adoptFollowingSiblingsToStoppersOrInstruction(String... stoppers) {
		// With no stoppers given, only the next instruction stops the adoption.
		while (next != null && !next.isInstruction() && !(stoppers.length > 0 && next.testName(stoppers)))
			appendChild(next);
		return this;
	}

	/** Balances open and close elements among the descendants, as ASTList.balanceByStopper. */
	public ASTElement balanceDescendantOrSelfByStopper(String... names) {
		getDescendantsOrSelf(names).balanceByStopper(names);
		return this;
	}

	// ------------------------------------------------------------ expressions

	/** Text of a dotted expression below this element, as in "a.b.c": the operands of each dot joined by dots. */
	public String resolveDottedExtression() {
		if (!hasChild())
			return getAttribute("text");
		StringBuilder sb = new StringBuilder();
		for (ASTElement c = first; c != null; c = c.next) {
			// Dots are added only when this element is a "dot". Other elements concatenate their
			// children. For example, dot(a, dot(b, c)) gives "a.b.c".
			if (sb.length() > 0 && testName("dot"))
				sb.append('.');
			sb.append(c.resolveDottedExtression());
		}
		return sb.toString();
	}

	/** Text of a binary tree of operators: the leaves joined by the operators' texts, in order. */
	public String resolveBinaryTreeMethod() {
		if (!hasChild())
			return getAttribute("text");
		StringBuilder sb = new StringBuilder();
		for (ASTElement c = first; c != null; c = c.next) {
			// The operator text goes between the children without spaces: plus "+" over a and b
			// gives "a+b". A single child gives only its own text.
			if (c != first)
				sb.append(getAttribute("text"));
			sb.append(c.resolveBinaryTreeMethod());
		}
		return sb.toString();
	}

	/**
	 * The element as program text: a leaf is its decoded text (identifiers as the configuration's business text), a dot
	 * joins its operands with ".", a parenthesis lists its items ("()" when empty), an element without text joins its
	 * parts, an operator joins its operands around its text (operator operands in brackets) or comes before a single
	 * operand.
	 */
	public String resolveBinaryTree(TreeResolverConfig trc) {
		// The text is decoded once here; it is used both for leaves and as the operator.
		String op = getDecodedAttribute("text");
		if (!hasChild())
			return testName("identifier") ? trc.getBusinessText(op) : testName("left-parens") ? "()" : op;
		List<String> parts = new ArrayList<>();
		for (ASTElement c = first; c != null; c = c.next)
			parts.add(c.hasChild() && !c.testName("dot", "left-parens") && c.hasAttribute("text") && c.first.next != null
					? "(" + c.resolveBinaryTree(trc) + ")" : c.resolveBinaryTree(trc));
		if (testName("dot"))
			return String.join(".", parts);
		if (testName("left-parens"))
			return "(" + String.join(", ", parts) + ")";
		if (op.isEmpty())
			return String.join(" ", parts);
		// An identifier with children reads like a call: "F" over a parenthesis child with x and y
		// gives "F(x, y)".
		if (testName("executable-identifier", "identifier"))
			return (testName("identifier") ? trc.getBusinessText(op) : op) + String.join("", parts);
		// A single operand makes a prefix form, such as "NOT x" or "- x".
		if (parts.size() == 1)
			return op + " " + parts.get(0);
		return String.join(" " + op + " ", parts);
	}

	/** Replaces the element's text by its business text, keeping the program text in "original-text". */
	public ASTElement processElemBusinessName(DisplayType type, TreeResolverConfig trc, ASTElement elem) {
		// PROGRAM_TEXT leaves the text alone. Otherwise "original-text" is set only once, so
		// repeated calls map from the program text and not from an earlier business text. The
		// element passed in is returned, not this.
		if (type != DisplayType.PROGRAM_TEXT && elem.hasAttribute("text")) {
			if (!elem.hasAttribute("original-text"))
				elem.setAttribute("original-text", elem.getAttribute("text"));
			elem.setAttribute("text", trc.getBusinessText(elem.getAttribute("original-text")));
		}
		return elem;
	}

	public boolean validateDescendants(String schemaPath) {
		return document.validate(this, schemaPath);
	}

	// ------------------------------------------------------------ output

	public String serialize() {
		return serialize(false);
	}

	public String serialize(boolean formatted) {
		StringBuilder sb = new StringBuilder();
		ASTDocument.write(sb, this, formatted ? 0 : -1);
		return sb.toString();
	}

	@Override
	public String toString() {
		return serialize(false);
	}

	/** The element as JSON: name, attributes, text and children. */
	public String toJson() {
		// Pretty-printed through Gson; a new Gson instance is built on each call.
		return new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(toJsonMap());
	}

	private Map<String, Object> toJsonMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("name", name);
		// Empty attributes, null text and no children are left out of the map instead of appearing
		// empty.
		if (!attributes.isEmpty())
			map.put("attributes", attributes);
		if (text != null)
			map.put("text", text);
		List<Map<String, Object>> children = new ArrayList<>();
		for (ASTElement child = first; child != null; child = child.next)
			children.add(child.toJsonMap());
		if (!children.isEmpty())
			map.put("children", children);
		return map;
	}
}
