/*
 * Each update works on copies of the set's links and removed ids, so the input set is never
 * edited. The constructor sets kind and what change holds: a LinkChange, a link id, or a LinkSet.
 * Every changed result keeps the input's version, and its removed list is cut to the newest
 * MAX_REMOVED ids.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * An edit of the links document, for LinkStore.updateLinks, by kind: 0 applies a LinkChange to its
 * link, 1 removes a link (only one made by origin, when origin is given), 2 merges a sibling's
 * document (the newer copy of each link wins; removals are kept). Returns the same set when nothing changes.
 */
public final class LinkUpdate implements Function1<LinkSet, LinkSet> {
    private static final int MAX_REMOVED = 256;
    public final int kind;
    public final Object change;
    public final String origin;
    public final LinkStore store;

    public LinkUpdate(LinkChange change, LinkStore store, int kind) {
        this.kind = kind;
        this.change = change;
        this.origin = null;
        this.store = store;
    }

    public LinkUpdate(String linkId, String origin, LinkStore store) {
        this.kind = 1;
        this.change = linkId;
        this.origin = origin;
        this.store = store;
    }

    public LinkUpdate(LinkSet doc, int kind, LinkStore store) {
        this.kind = kind;
        this.change = doc;
        this.origin = null;
        this.store = store;
    }

    @Override
    public LinkSet invoke(LinkSet set) {
        List<LinkRecord> links = new ArrayList<>(set.links);
        List<String> removed = new ArrayList<>(set.removed);
        boolean changed = false;
        switch (kind) {
            case 0: {
                LinkChange edit = (LinkChange) change;
                // The time comes from the store's metadataSource and is read once, so every link
                // edited in this pass gets the same value.
                long now = ((Number) ((Function0) store.metadataSource).invoke()).longValue();
                for (int i = 0; i < links.size(); i++) {
                    LinkRecord next = links.get(i).id.equals(edit.id) ? edit.apply(links.get(i), (String) store.pairingKey, now) : links.get(i);
                    // This compares references, so a link counts as changed only when apply
                    // returns a new record.
                    changed |= next != links.get(i);
                    links.set(i, next);
                }
                break;
            }
            case 1: {
                LinkRecord link = set.find((String) change);
                // When origin is given and does not match the link's origin, the link stays and
                // the same set is returned.
                if (link != null && (origin == null || origin.equals(link.origin))) {
                    links.remove(link);
                    removed.add(link.id);
                    changed = true;
                }
                break;
            }
            default: {
                LinkSet doc = (LinkSet) change;
                for (String id : doc.removed) {
                    LinkRecord local = set.find(id);
                    if (local != null) links.remove(local);
                    // An id is appended only if it is not already listed, so repeated merges do
                    // not grow removed.
                    if (!removed.contains(id)) changed |= removed.add(id);
                }
                for (LinkRecord incoming : doc.links) {
                    LinkRecord local = set.find(incoming.id);
                    // Ids listed in removed, including ones just merged, never come back. A tie
                    // keeps the local copy: local updatedAt 100 against incoming 100 is skipped,
                    // while incoming 101 replaces it.
                    if (removed.contains(incoming.id) || local != null && local.updatedAt >= incoming.updatedAt) continue;
                    if (local != null) links.set(links.indexOf(local), incoming); else links.add(incoming);
                    changed = true;
                }
            }
        }
        if (!changed) return set;
        // For example, 300 removed ids give subList(44, 300), which keeps the newest 256.
        return new LinkSet(set.version, links, removed.subList(Math.max(0, removed.size() - MAX_REMOVED), removed.size()));
    }
}
