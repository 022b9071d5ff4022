package com.midadex.framework.ast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.midadex.framework.ast.predicate.IPredicate;
import com.midadex.framework.ast.predicate.TokenProcessor;

/**
 * Ordered selection of elements. Selections return new lists; operations on the elements return this list.
 */
public class ASTList extends ArrayList<ASTElement> {

	private static final long serialVersionUID = 1L;

	public ASTList() {
	}

	public ASTList(Collection<ASTElement> elements) {
		super(elements);
	}

	private interface Step {
		ASTElement of(ASTElement elem);
	}

	private interface Many {
		List<ASTElement> of(ASTElement elem);
	}

	private ASTList map(Step step) {
		Set<ASTElement> result = new LinkedHashSet<>();
		for (ASTElement elem : this) {
			ASTElement found = step.of(elem);
			if (found != null)
				result.add(found);
		}
		return new ASTList(result);
	}

	private ASTList flat(Many many) {
		Set<ASTElement> result = new LinkedHashSet<>();
		for (ASTElement elem : this)
			result.addAll(many.of(elem));
		return new ASTList(result);
	}

	private ASTList each(ASTCustomProcessor processor) {
		for (ASTElement elem : new ArrayList<>(this))
			processor.process(elem);
		return this;
	}

	// ------------------------------------------------------------ walk

	/** Hands each element of the list, in order, to the processor; returns this list. */
	public ASTList process(ASTCustomProcessor processor) {
		return each(processor);
	}

	public ASTList processTokens(TokenProcessor processor) {
		return processor.process(this);
	}

	// ------------------------------------------------------------ filters

	public ASTList retain(String... names) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (elem.testName(names))
				list.add(elem);
		return list;
	}

	public ASTList retain(Set<String> names) {
		return retain(ASTElement.names(names));
	}

	public ASTList retain(IPredicate predicate) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (predicate.apply(elem))
				list.add(elem);
		return list;
	}

	public ASTList excludeTag(String... names) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (!elem.testName(names))
				list.add(elem);
		return list;
	}

	public ASTList removeElementFromList(String... names) {
		return excludeTag(names);
	}

	public ASTList retainStartsWith(String prefix) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (elem.getName().startsWith(prefix))
				list.add(elem);
		return list;
	}

	public ASTList retainWithAttributes(String key, String... values) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (elem.testAttribute(key, values))
				list.add(elem);
		return list;
	}

	public ASTList retainWithAttributes(String key, Collection<String> values) {
		return retainWithAttributes(key, values.toArray(new String[0]));
	}

	public ASTList retainWithAttributesIgnoreCase(String key, String... values) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (elem.testAttributeIgnoreCase(key, values))
				list.add(elem);
		return list;
	}

	public ASTList retainWithAttributeContaining(String key, String... values) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			for (String value : values)
				if (elem.hasAttribute(key) && elem.getAttribute(key).contains(value)) {
					list.add(elem);
					break;
				}
		return list;
	}

	/** Elements that have none of the names among their descendants. */
	public ASTList getLowestLeaf(String... names) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (elem.testName(names) && !elem.hasDescendant(names))
				list.add(elem);
		return list;
	}

	/** Drops the elements that no longer hang under their document's root. */
	public ASTList removeDetached() {
		removeIf(elem -> !elem.getOwnerDocument().isAttached(elem));
		return this;
	}

	public ASTList reverseOrder() {
		ASTList list = new ASTList(this);
		Collections.reverse(list);
		return list;
	}

	public ASTList cloneContents() {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			list.add(elem.clone(true));
		return list;
	}

	public ASTList clone(boolean deep) {
		return deep ? cloneContents() : new ASTList(this);
	}

	public List<Integer> indexList(String... names) {
		List<Integer> result = new ArrayList<>();
		for (int i = 0; i < size(); i++)
			if (get(i).testName(names))
				result.add(i);
		return result;
	}

	public ASTElement getFirstElement() {
		return isEmpty() ? null : get(0);
	}

	public ASTElement getLastElement() {
		return isEmpty() ? null : get(size() - 1);
	}

	public ASTElement getDocumentElement() {
		return isEmpty() ? null : get(0).getDocumentElement();
	}

	public List<String> getAttribute(String key) {
		List<String> result = new ArrayList<>();
		for (ASTElement elem : this)
			if (elem.hasAttribute(key))
				result.add(elem.getAttribute(key));
		return result;
	}

	public Set<String> getTextAttributeSet() {
		return new LinkedHashSet<>(getAttribute("text"));
	}

	public boolean hasFirstChild(String... names) {
		for (ASTElement elem : this)
			if (elem.hasChild() && elem.getFirstChild().testName(names))
				return true;
		return false;
	}

	// ------------------------------------------------------------ selections

	public ASTList getParent() {
		return map(elem -> elem.getParent());
	}

	public ASTList getParent(String... names) {
		return map(elem -> elem.getParent(names));
	}

	public ASTList getFirstAncestor(String... names) {
		return map(elem -> elem.getFirstAncestor(names));
	}

	public ASTList getFirstAncestorOrSelf(String... names) {
		return map(elem -> elem.getFirstAncestorOrSelf(names));
	}

	public ASTList getLastAncestor(String... names) {
		return map(elem -> elem.getLastAncestor(names));
	}

	public ASTList getFirstChild(String... names) {
		return map(elem -> elem.getFirstChild(names));
	}

	public ASTList getLastChild(String... names) {
		return map(elem -> elem.getLastChild(names));
	}

	public ASTList getNext(String... names) {
		return map(elem -> elem.getNext(names));
	}

	public ASTList getFirstPrevious(String... names) {
		return map(elem -> elem.getPrevious(names));
	}

	public ASTList getChildren(String... names) {
		return flat(elem -> elem.getChildren(names));
	}

	public ASTList getDescendants(String... names) {
		return flat(elem -> elem.getDescendants(names));
	}

	public ASTList getDescendantsOrSelf(String... names) {
		return flat(elem -> elem.getDescendantsOrSelf(names));
	}

	public ASTList getNextElements(String... names) {
		return flat(elem -> elem.getNextElements(names));
	}

	public ASTList getPreviousElements(String... names) {
		return flat(elem -> elem.getPreviousElements(names));
	}

	// ------------------------------------------------------------ changes on each element

	public ASTList renameElement(String name) {
		return each(elem -> elem.renameElement(name));
	}

	public ASTList setAttribute(String key, String value) {
		return each(elem -> elem.setAttribute(key, value));
	}

	public ASTList copyAttribute(String from, String to) {
		return each(elem -> elem.setAttribute(to, elem.getAttribute(from)));
	}

	/** Puts the value in front of the attribute of each element. */
	public ASTList appendToAttribute(String key, String prefix) {
		return each(elem -> elem.setAttribute(key, prefix + elem.getAttribute(key)));
	}

	public ASTList replaceAttributeText(String key, String target, String replacement) {
		return each(elem -> {
			if (elem.hasAttribute(key))
				elem.setAttribute(key, elem.getAttribute(key).replace(target, replacement));
		});
	}

	public ASTList setInstruction() {
		return each(elem -> elem.setInstruction());
	}

	public ASTList detachFromParent() {
		return each(elem -> elem.detachFromParent());
	}

	public ASTList removeElementPreserveChildren() {
		return each(elem -> elem.removeElementPreserveChildren());
	}

	public ASTList wrap(String name) {
		return map(elem -> elem.wrap(name));
	}

	public ASTList createElementAfter(String name) {
		return map(elem -> elem.createElement(name).insertAfter(elem));
	}

	public ASTList ensureChildWrapping(String name) {
		return each(elem -> {
			for (ASTElement child : elem.getChildren())
				if (!child.testName(name))
					child.wrap(name);
		});
	}

	public ASTList adoptFollowingSiblings() {
		return each(elem -> elem.adoptFollowingSiblings());
	}

	public ASTList adoptFollowingSiblingsToStopper(String... stoppers) {
		return each(elem -> elem.adoptFollowingSiblingsToStopper(stoppers));
	}

	public ASTList adoptFolowingSiblingtoStopper(String... stoppers) {
		return adoptFollowingSiblingsToStopper(stoppers);
	}

	public ASTList adoptFollowingSiblingsToInstruction() {
		return each(elem -> elem.adoptFollowingSiblingsToInstruction());
	}

	public ASTList captureInstruction() {
		return adoptFollowingSiblingsToInstruction();
	}

	/** Each element moves into its following sibling, as its first child. */
	public ASTList adoptByFollowingSibling() {
		return each(elem -> {
			if (elem.hasNextElement())
				elem.getNext().appendAsFirstChild(elem);
		});
	}

	/** Moves each element out to just after its nearest ancestor of the names. */
	public ASTList promoteTo(String... names) {
		return each(elem -> {
			ASTElement ancestor = elem.getFirstAncestor(names);
			if (ancestor != null && ancestor.getParent() != null)
				elem.insertAfter(ancestor);
		});
	}

	/** Each element with a stopper name takes its following siblings up to the next stopper. */
	public ASTList balanceByStopper(String... stoppers) {
		return each(elem -> {
			if (elem.testName(stoppers))
				elem.adoptFollowingSiblingsToStopper(stoppers);
		});
	}

	/** Within each element, the children named as stoppers take the following children up to the next stopper or instruction. */
	public ASTList groupChildrenByStopperOrInstruction(String... stoppers) {
		return each(elem -> {
			for (ASTElement child : elem.getChildren(stoppers))
				if (child.getParent() == elem)
					child.adoptFollowingSiblingsToStoppersOrInstruction(stoppers);
		});
	}

	/** Binary operators of the names take their previous and next siblings as operands, left to right. */
	public ASTList groupOperator(String... names) {
		return each(elem -> {
			if (elem.testName(names) && elem.hasPrevious() && elem.hasNextElement()) {
				elem.adoptPreviousSibling();
				elem.adoptFollowingSibling();
			}
		});
	}

	public ASTList groupOperators(String... names) {
		return groupOperator(names);
	}

	/**
	 * Pairs each open element with the close element that balances it among its siblings; the open element takes the
	 * siblings in between as children and is marked balanced, the close element stays after it. Unmatched ones are
	 * marked in error.
	 */
	public ASTList balanceInstruction(Set<String> open, String close) {
		Map<ASTElement, Deque<ASTElement>> stacks = new HashMap<>();
		for (ASTElement elem : new ArrayList<>(this)) {
			if (open.contains(elem.getName())) {
				stacks.computeIfAbsent(elem.getParent(), k -> new ArrayDeque<>()).push(elem);
			} else if (elem.testName(close)) {
				Deque<ASTElement> stack = stacks.get(elem.getParent());
				if (stack == null || stack.isEmpty()) {
					elem.setAttribute("error", "unbalanced");
					continue;
				}
				ASTElement start = stack.pop();
				start.adoptFollowingSiblingsToElement(elem);
				start.setAttribute("balanced", "true");
			}
		}
		for (Deque<ASTElement> stack : stacks.values())
			for (ASTElement elem : stack)
				elem.setAttribute("error", "unbalanced");
		return this;
	}

	public ASTList balanceInstruction(String open, String close) {
		return balanceInstruction(Collections.singleton(open), close);
	}

	/** Joins each element of the first name with the directly following elements of the next names into one element. */
	public ASTList combineToSingleToken(String name, String... sequence) {
		ASTList combined = new ASTList();
		for (ASTElement elem : new ArrayList<>(this)) {
			if (sequence.length == 0 || !elem.testName(sequence[0]) || !contains(elem))
				continue;
			List<ASTElement> run = new ArrayList<>();
			ASTElement item = elem;
			for (int i = 1; i < sequence.length; i++) {
				item = item.getNext();
				if (item == null || !item.testName(sequence[i]))
					break;
				run.add(item);
			}
			if (run.size() != sequence.length - 1)
				continue;
			StringBuilder text = new StringBuilder(elem.getAttribute("text"));
			for (ASTElement part : run) {
				text.append(' ').append(part.getAttribute("text"));
				part.detachFromParent();
				remove(part);
			}
			elem.renameElement(name).setAttribute("text", text.toString());
			combined.add(elem);
		}
		return combined;
	}

	/** Wraps the run of siblings that ends with each terminator (included) into a new element of the name. */
	public ASTList groupBy(String name, String terminator) {
		ASTList groups = new ASTList();
		for (ASTElement end : retain(terminator)) {
			ASTElement parent = end.getParent();
			if (parent == null)
				continue;
			ASTElement start = end;
			while (start.getPrevious() != null && !start.getPrevious().testName(terminator, name))
				start = start.getPrevious();
			ASTElement group = end.createElement(name);
			parent.insertBefore(group, start);
			group.adoptFollowingSiblingsToElement(end.getNext());
			groups.add(group);
		}
		return groups;
	}

	public ASTList isolateStatements(String terminator) {
		return groupBy("statement", terminator);
	}

	/** Within the parents of the delimiters, wraps each run of children between delimiters; the delimiters go. */
	public ASTList isolateByDelimiter(String delimiter, String name) {
		ASTList groups = new ASTList();
		for (ASTElement parent : getParent()) {
			ASTElement group = null;
			for (ASTElement child : parent.getChildren()) {
				if (child.testName(delimiter)) {
					child.detachFromParent();
					group = null;
				} else {
					if (group == null) {
						group = parent.createElement(name);
						parent.insertBefore(group, child);
						groups.add(group);
					}
					group.appendChild(child);
				}
			}
		}
		return groups;
	}

	public ASTList resolveDuplicateIds() {
		Set<String> seen = new HashSet<>();
		int count = 0;
		for (ASTElement elem : this) {
			if (!elem.hasAttribute("id"))
				continue;
			String id = elem.getAttribute("id");
			while (!seen.add(id))
				id = elem.getAttribute("id") + "_" + (++count);
			elem.setAttribute("id", id);
		}
		return this;
	}
}
