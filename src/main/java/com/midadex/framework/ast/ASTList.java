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
import com.midadex.framework.utilities.StringUtilities;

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

	/**
	 * The result is a LinkedHashSet, so nulls are skipped and duplicates are dropped in first-seen
	 * order. Two siblings give their parent once.
	 */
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
		// Results are de-duplicated across elements too, so overlapping subtrees contribute each
		// element once.
		Set<ASTElement> result = new LinkedHashSet<>();
		for (ASTElement elem : this)
			result.addAll(many.of(elem));
		return new ASTList(result);
	}

	private ASTList each(ASTCustomProcessor processor) {
		// Iterates over a copy, so a processor that changes this list does not cause a
		// ConcurrentModificationException.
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

	public ASTList retain(IPredicate predicate, Set<String> names) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (predicate.apply(elem, ASTElement.names(names)))
				list.add(elem);
		return list;
	}

	public ASTList exclude(IPredicate predicate, String... names) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (!predicate.apply(elem, names))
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

	/** An empty collection retains nothing (unlike an empty name list, which matches any). */
	public ASTList retainWithAttributes(String key, Collection<String> values) {
		if (values.isEmpty())
			return new ASTList();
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

	/** Elements without children that have one of the names. */
	public ASTList retainChildless(String... names) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (!elem.hasChild() && elem.testName(names))
				list.add(elem);
		return list;
	}

	public ASTList retainWithAttribute(String key) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (elem.hasAttribute(key))
				list.add(elem);
		return list;
	}

	public ASTList retainWithAttributesContaining(String key, Collection<String> values) {
		return retainWithAttributeContaining(key, values.toArray(new String[0]));
	}

	public ASTList getLowestLeaf(String... names) {
		ASTList list = new ASTList();
		for (ASTElement elem : this)
			if (elem.testName(names) && !elem.hasDescendant(names))
				list.add(elem);
		return list;
	}

	/** Drops the elements that no longer hang under their document's root. */
	public ASTList removeDetached() {
		// Unlike the selections, this changes this list in place.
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
		// A shallow copy shares the elements with this list; only deep copies clone them.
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

	public List<Integer> getIntegerAttribute(String key) {
		List<Integer> result = new ArrayList<>();
		for (ASTElement elem : this)
			if (elem.hasAttribute(key))
				result.add(elem.getIntegerAttribute(key));
		return result;
	}

	public String serialize(boolean formatted) {
		StringBuilder sb = new StringBuilder();
		for (ASTElement elem : this)
			sb.append(elem.serialize(formatted)).append(formatted ? "\n" : "");
		return sb.toString();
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

	public ASTList getLastAncestorOrSelf(String... names) {
		return map(elem -> elem.getLastAncestorOrSelf(names));
	}

	public ASTList getAncestors(String... names) {
		return flat(elem -> elem.getAncestors(names));
	}

	public ASTList getFirstDescendant(String... names) {
		return map(elem -> elem.getFirstDescendant(names));
	}

	/** The last child of each element's parent. */
	public ASTList getLastSibling() {
		// Siblings share a last child, which the de-duplication in map lists once.
		return map(elem -> elem.getParent() == null ? null : elem.getParent().getLastChild());
	}

	/** Each element (when it has one of the names) and its following siblings that have one of them. */
	public ASTList getNextOrSelf(String... names) {
		return flat(elem -> {
			ASTList list = elem.getNextElements(names);
			if (elem.testName(names))
				list.add(0, elem);
			return list;
		});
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
		// An absent source sets "" on the target; it does not remove the target.
		return each(elem -> elem.setAttribute(to, elem.getAttribute(from)));
	}

	/** Puts the value in front of the attribute of each element. */
	public ASTList appendToAttribute(String key, String prefix) {
		// Despite the name, the value goes in front. An absent attribute becomes just the prefix.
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

	/** Puts the children of each element in its place; returns the parents the children went to. */
	public ASTList removeElementPreserveChildren() {
		// Parents are gathered before the children move, since afterwards this list's elements
		// have none. Each parent appears once.
		ASTList parents = getParent();
		each(elem -> elem.removeElementPreserveChildren());
		return parents;
	}

	public ASTList wrap(String name) {
		// One wrapper per element, in list order.
		return map(elem -> elem.wrap(name));
	}

	public ASTList wrapElement(String name) {
		return wrap(name);
	}

	public ASTList wrapAllChildren(String name) {
		return map(elem -> elem.wrapAllChildren(name));
	}

	public ASTList createAndAppend(String name) {
		return map(elem -> elem.createAndAppend(name));
	}

	public ASTList createAndAppendAsFirstChild(String name) {
		return map(elem -> elem.createAndAppendAsFirstChild(name));
	}

	public ASTList appendAsFirstChild(String name) {
		return createAndAppendAsFirstChild(name);
	}

	public ASTList createElementBefore(String name) {
		return map(elem -> elem.createElement(name).insertBefore(elem));
	}

	public ASTList insertNewElewmentBefore(String name) {
		return createElementBefore(name);
	}

	public ASTList insertNewElewmentAfter(String name) {
		return createElementAfter(name);
	}

	public ASTList removeChildren(String... names) {
		return each(elem -> elem.removeChildElements(names));
	}

	/** The text of each element's first child becomes the element's text; the child goes. */
	public ASTList moveFirstChildNameToTextAttribute() {
		return each(elem -> {
			// The first child is detached; its text replaces any text the element had.
			if (elem.hasChild())
				elem.setAttribute("text", elem.getFirstChild().detachFromParent().getAttribute("text"));
		});
	}

	/** Each element gets a copy of itself as last child; returns the copies. */
	public ASTList appendClone(boolean deep) {
		return map(elem -> elem.appendChild(elem.clone(deep)));
	}

	public ASTList detachAndAppendTo(ASTElement target) {
		return each(elem -> target.appendChild(elem));
	}

	public ASTList appendElements(ASTList list) {
		// Only this list grows; the tree is unchanged.
		addAll(list);
		return this;
	}

	public ASTList appendAll(ASTList list) {
		return appendElements(list);
	}

	public ASTList removeElement() {
		return detachFromParent();
	}

	public ASTList removeElement(ASTElement elem) {
		remove(elem);
		return this;
	}

	/** Detaches the elements of the names; returns the others. */
	public ASTList removeElement(String... names) {
		// The matching elements leave the tree but stay in this list. Only the returned list drops
		// them.
		retain(names).detachFromParent();
		return excludeTag(names);
	}

	/** Detaches the elements without children; returns the others. */
	public ASTList removeEmptyElement() {
		// With no names, every childless element is detached.
		retainChildless().detachFromParent();
		ASTList list = new ASTList(this);
		list.removeIf(elem -> !elem.hasChild());
		return list;
	}

	public ASTList removeAttribute(String... keys) {
		return each(elem -> {
			for (String key : keys)
				elem.removeAttribute(key);
		});
	}

	public ASTList addAttribute(String key, String value) {
		// This overwrites, unlike ASTElement.addAttribute, which joins with ":".
		return setAttribute(key, value);
	}

	public ASTList setAttributeValueToUpperCase(String key) {
		return each(elem -> {
			if (elem.hasAttribute(key))
				elem.setAttribute(key, elem.getAttribute(key).toUpperCase());
		});
	}

	private ASTList text(java.util.function.UnaryOperator<String> change) {
		return each(elem -> {
			if (elem.hasAttribute("text"))
				elem.setAttribute("text", change.apply(elem.getAttribute("text")));
		});
	}

	public ASTList removeWhitespace() {
		// Removes all whitespace, including inner spaces: "A B" becomes "AB".
		return text(t -> t.replaceAll("\\s+", ""));
	}

	/** Drops the quotes, plain or as the tokenizers encode them ("$apos$"). */
	public ASTList removeSingleQuotes() {
		return text(t -> t.replace("'", "").replace(StringUtilities.internalEncode("'"), ""));
	}

	public ASTList removeDoubleQuotes() {
		return text(t -> t.replace("\"", "").replace(StringUtilities.internalEncode("\""), ""));
	}

	/** Undoes StringUtilities.internalEncode on the text attributes. */
	public ASTList internalDecode() {
		return each(elem -> {
			if (elem.hasAttribute("text"))
				elem.setAttribute("text", elem.getDecodedAttribute("text"));
		});
	}

	public ASTList restoreFromOriginalName() {
		return each(elem -> {
			if (elem.hasAttribute("original-name"))
				elem.renameElement(elem.getAttribute("original-name"));
		});
	}

	public ASTList rescope(ASTScope scope) {
		return each(elem -> scope.rescope(elem));
	}

	/** Each element takes its following siblings up to the next one of the same name; returns this list. */
	public ASTList balanceBySelf() {
		// Elements that an earlier element in the list already adopted still take their own
		// following siblings.
		return each(elem -> elem.adoptFollowingSiblingsToStopper(elem.getName()));
	}

	/** Each element takes its following siblings up to the first one of the names, which stays after it. */
	public ASTList balanceWith(String... closes) {
		return each(elem -> {
			// Only when a closer follows is anything adopted. Without the check, every following
			// sibling would be taken.
			if (elem.getNext(closes) != null)
				elem.adoptFollowingSiblingsToStopper(closes).setAttribute("balanced", "true");
		});
	}

	/**
	 * Each element takes its following siblings up to the next sibling of the same name and text, which closes it and
	 * goes; returns the elements that were closed.
	 */
	public ASTList balanceByNamedElement() {
		ASTList balanced = new ASTList();
		Set<ASTElement> closes = new HashSet<>();
		for (ASTElement elem : new ArrayList<>(this)) {
			// An element already used as a close is not opened again.
			if (closes.contains(elem))
				continue;
			ASTElement close = elem.getNext();
			// A close must match both name and text. For example, [X "a"][b][X "a"] gives X "a"
			// holding b, and the second X goes.
			while (close != null && !(close.testName(elem.getName()) && close.getAttribute("text").equals(elem.getAttribute("text"))))
				close = close.getNext();
			if (close == null)
				continue;
			closes.add(close);
			elem.adoptFollowingSiblingsToElement(close);
			close.detachFromParent();
			balanced.add(elem);
		}
		return balanced;
	}

	/** Runs of directly following siblings in the list with the same name become the first of each run, texts joined. */
	public ASTList colapseContigousTags() {
		ASTList kept = new ASTList();
		Set<ASTElement> keptSet = new HashSet<>();
		for (ASTElement elem : new ArrayList<>(this)) {
			ASTElement prev = elem.getPrevious();
			// The previous sibling must be kept and of the same name. After a merge the detached
			// element's next sibling sees the kept one as previous, so "1","2","3" become one
			// "123".
			if (prev != null && keptSet.contains(prev) && prev.testName(elem.getName())) {
				prev.setAttribute("text", prev.getAttribute("text") + elem.getAttribute("text"));
				elem.detachFromParent();
			} else {
				kept.add(elem);
				keptSet.add(elem);
			}
		}
		return kept;
	}

	public ASTList createElementAfter(String name) {
		return map(elem -> elem.createElement(name).insertAfter(elem));
	}

	public ASTList ensureEachChildWrapping(String name) {
		return ensureChildWrapping(name);
	}

	public ASTList ensureChildWrapping(String name) {
		return each(elem -> {
			for (ASTElement child : elem.getChildren())
				if (!child.testName(name))
					child.wrap(name);
		});
	}

	/** Each element takes its following siblings (while they have one of the names); returns the adopted ones. */
	public ASTList adoptFollowingSiblings(String... names) {
		ASTList adopted = new ASTList();
		for (ASTElement elem : new ArrayList<>(this))
			while (elem.hasNextElement(names))
				adopted.add(elem.appendChild(elem.getNext()));
		return adopted;
	}

	/** Each element takes its next sibling (if it has one of the names); returns the adopted ones. */
	public ASTList adoptFollowingSibling(String... names) {
		return map(elem -> elem.adoptFollowingSibling(names));
	}

	public ASTList adoptPreviousSibling(String... names) {
		return map(elem -> elem.adoptPreviousSibling(names));
	}

	public ASTList adoptPreviousSiblings() {
		ASTList adopted = new ASTList();
		for (ASTElement elem : new ArrayList<>(this))
			while (elem.hasPrevious())
				adopted.add(0, elem.appendAsFirstChild(elem.getPrevious()));
		return adopted;
	}

	public ASTList adoptFollowingSiblingsToStoppersOrInstruction(String... stoppers) {
		return each(elem -> elem.adoptFollowingSiblingsToStoppersOrInstruction(stoppers));
	}

	public void adoptFollowingSiblingsToStopperNoList(String... stoppers) {
		adoptFollowingSiblingsToStopper(stoppers);
	}

	/** Each element moves into its previous sibling (if that has one of the names) as last child; returns those siblings. */
	public ASTList adoptByPreviousSibling(String... names) {
		ASTList adopters = new ASTList();
		for (ASTElement elem : new ArrayList<>(this))
			if (elem.hasPrevious(names))
				adopters.add(elem.getPrevious().appendChild(elem).getParent());
		return adopters;
	}

	/** Each element moves into its next sibling as first child; returns those siblings. */
	public ASTList adoptByNextSibling() {
		ASTList adopters = new ASTList();
		for (ASTElement elem : new ArrayList<>(this))
			if (elem.hasNextElement())
				adopters.add(elem.getNext().appendAsFirstChild(elem).getParent());
		return adopters;
	}

	public ASTList adoptFollowingSiblingsToStopper(String... stoppers) {
		return each(elem -> elem.adoptFollowingSiblingsToStopper(stoppers));
	}

	public ASTList adoptFolowingSiblingtoStopper(String... stoppers) {
		return adoptFollowingSiblingsToStopper(stoppers);
	}

	/** Each element takes its following siblings up to the next instruction; returns the adopted ones. */
	public ASTList adoptFollowingSiblingsToInstruction() {
		return flat(elem -> elem.adoptFollowingSiblingsToInstruction());
	}

	public ASTList captureInstruction() {
		adoptFollowingSiblingsToInstruction();
		return this;
	}

	/** Each element moves into its following sibling (if that has one of the names), as its first child. */
	public ASTList adoptByFollowingSibling(String... names) {
		for (ASTElement elem : new ArrayList<>(this))
			if (elem.hasNextElement(names))
				elem.getNext().appendAsFirstChild(elem);
		return this;
	}

	/** Within each element of the name, the children after the first end or terminator go back out after it. */
	public ASTList reverseBalanceToEndOrInstruction(String name, String end, String terminator) {
		return each(elem -> {
			if (!elem.testName(name))
				return;
			ASTElement stop = elem.getFirstChild(end, terminator);
			ASTElement anchor = elem;
			// Each child after the stop is placed after the one moved before it, so their order is
			// kept. The stop itself stays inside.
			while (stop != null && stop.getNext() != null)
				anchor = stop.getNext().insertAfter(anchor);
		});
	}

	/**
	 * Moves each element out to just before its nearest ancestor of the names, so that what is left
	 * of the ancestor (an IF's condition, say) follows it and can be adopted by it.
	 */
	public ASTList promoteTo(String... names) {
		return each(elem -> {
			ASTElement ancestor = elem.getFirstAncestor(names);
			// A root ancestor has no place to move before, so the element stays.
			if (ancestor != null && ancestor.getParent() != null)
				elem.insertBefore(ancestor);
		});
	}

	/** Each element with a stopper name takes its following siblings up to the next stopper. */
	public ASTList balanceByStopper(String... stoppers) {
		return each(elem -> {
			if (elem.testName(stoppers))
				elem.adoptFollowingSiblingsToStopper(stoppers);
		});
	}

	/**
	 * Within each element, the children named as stoppers take the following children up to the next stopper or
	 * instruction; a clause that an instruction follows takes the instructions of its balanced block up to the next
	 * stopper (READ ... AT END MOVE ... END-READ), while the operands of a clause leave the body after them
	 * (PERFORM UNTIL A > 3 MOVE ... END-PERFORM). Returns the children of the clauses, so that getParent() gives the
	 * clauses and getParent().getParent() the statements.
	 */
	public ASTList groupChildrenByStopperOrInstruction(String... stoppers) {
		return flat(elem -> {
			ASTList grouped = new ASTList();
			for (ASTElement child : elem.getChildren(stoppers))
				if (child.getParent() == elem) {
					// When an instruction follows, only the next stopper ends the clause.
					// Otherwise the next instruction ends it too.
					if (child.getNext() != null && child.getNext().isInstruction())
						child.adoptFollowingSiblingsToStopper(stoppers);
					else
						child.adoptFollowingSiblingsToStoppersOrInstruction(stoppers);
					grouped.addAll(child.getChildren());
				}
			return grouped;
		});
	}

	/** Binary operators by level, from the tightest to the loosest; operators of no level group after them. */
	private static final String[][] OPERATOR_LEVELS = { { "dot", "sql-dot", "of" }, { "exponentiation" },
			{ "asterisk", "slash", "mult", "multiply", "div", "divide" }, { "plus", "minus" },
			{ "eq", "eq-compare", "ne", "lt", "le", "gt", "ge", "is", "in", "not-in", "like", "not-like", "hash", "matches",
					"sql-eq", "sql-ne", "sql-lt", "sql-le", "sql-gt", "sql-ge", "sql-in" },
			{ "and", "sql-and" }, { "or", "sql-or", "pipe", "bang" } };

	/**
	 * Binary operators of the names (with no names, every element of the list) take their previous and next siblings
	 * as operands: level by level from the tightest (OPERATOR_LEVELS), left to right within a level.
	 */
	public ASTList groupOperator(String... names) {
		// The extra pass at index OPERATOR_LEVELS.length handles names of no level. With no names,
		// that includes every non-operator element of the list. For example, a + b * c: asterisk
		// takes b and c, then plus takes a and the asterisk.
		for (int i = 0; i <= OPERATOR_LEVELS.length; i++) {
			final int level = i;
			each(elem -> {
				// An operator lacking a sibling on either side is left ungrouped.
				if (elem.testName(names) && operatorLevel(elem) == level && elem.hasPrevious() && elem.hasNextElement()) {
					elem.adoptPreviousSibling();
					elem.adoptFollowingSibling();
				}
			});
		}
		return this;
	}

	private static int operatorLevel(ASTElement elem) {
		int level = 0;
		// Names of no level get OPERATOR_LEVELS.length.
		while (level < OPERATOR_LEVELS.length && !elem.testName(OPERATOR_LEVELS[level]))
			level++;
		return level;
	}

	public ASTList groupOperators(String... names) {
		return groupOperator(names);
	}

	/**
	 * Pairs each open element with the close element that balances it among its siblings; the open element takes the
	 * siblings in between as children and is marked balanced, the close element goes. Unmatched ones are marked in
	 * error. Returns the balanced open elements.
	 */
	public ASTList balanceInstruction(Set<String> open, String close) {
		ASTList balanced = new ASTList();
		// One stack per parent: only siblings pair, and nested opens close innermost first. The
		// list must be in document order.
		Map<ASTElement, Deque<ASTElement>> stacks = new HashMap<>();
		for (ASTElement elem : new ArrayList<>(this)) {
			if (open.contains(elem.getName())) {
				// For example, [IF, IF, END, END]: the first END pops the inner IF, and the second
				// gives the outer IF the inner one.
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
				elem.detachFromParent();
				balanced.add(start);
			}
		}
		for (Deque<ASTElement> stack : stacks.values())
			for (ASTElement elem : stack)
				elem.setAttribute("error", "unbalanced");
		// Closes arrive innermost first, so the balanced opens are sorted back into list order.
		Map<ASTElement, Integer> order = new HashMap<>();
		for (ASTElement elem : this)
			order.putIfAbsent(elem, order.size());
		balanced.sort((a, b) -> Integer.compare(order.get(a), order.get(b)));
		return balanced;
	}

	public ASTList balanceInstruction(String open, String close) {
		return balanceInstruction(Collections.singleton(open), close);
	}

	/** Joins each element of the first name with the directly following elements of the next names into one element; returns this list, so combines chain. */
	public ASTList combineToSingleToken(String name, String... sequence) {
		Set<ASTElement> joined = new HashSet<>();
		for (ASTElement elem : this) {
			// sequence[0] names the first element, and name is the new name. For example,
			// ("go-to", "go", "to") turns GO TO into one "go-to" with text "GO TO". Partial runs
			// stay unchanged.
			if (sequence.length == 0 || !elem.testName(sequence[0]) || joined.contains(elem))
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
				joined.add(part);
			}
			elem.renameElement(name).setAttribute("text", text.toString());
		}
		if (!joined.isEmpty())
			removeIf(joined::contains);
		return this;
	}

	/**
	 * Wraps the run of siblings before each terminator (back to the previous group) into a new element of the name;
	 * the terminator goes. A terminator with nothing before it leaves an empty group. The groups also join this list,
	 * so that later steps on it find them; returns the groups.
	 */
	public ASTList groupBy(String name, String terminator) {
		ASTList groups = new ASTList();
		// retain is a snapshot, so the groups added below are not walked.
		for (ASTElement end : retain(terminator)) {
			ASTElement parent = end.getParent();
			if (parent == null)
				continue;
			ASTElement start = end;
			// The walk back stops at a previous terminator or an earlier group. For example, [a,
			// b, SEMI, c, SEMI] gives statement(a, b) and statement(c).
			while (start.getPrevious() != null && !start.getPrevious().testName(terminator, name))
				start = start.getPrevious();
			ASTElement group = end.createElement(name);
			parent.insertBefore(group, start);
			group.adoptFollowingSiblingsToElement(end);
			end.detachFromParent();
			groups.add(group);
		}
		addAll(groups);
		return groups;
	}

	public ASTList isolateStatements(String terminator) {
		return groupBy("statement", terminator);
	}

	/** Within the parents of the delimiters, wraps each run of children between delimiters; the delimiters go. */
	public ASTList isolateByDelimiter(String delimiter, String name) {
		ASTList groups = new ASTList();
		// Parents are de-duplicated, and each parent's children are snapshotted before they move.
		// Delimiters at the start, end or in a row leave no empty group.
		for (ASTElement parent : retain(delimiter).getParent()) {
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
		// The first holder keeps an id. Later ones take suffixes from one counter shared across
		// the list, so ids x, x, y, x become x, x_1, y, x_2. An empty id counts as an id.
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
