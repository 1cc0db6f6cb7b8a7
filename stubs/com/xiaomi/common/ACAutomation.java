// Stand-in for the SMS-understanding library's com.xiaomi.common.ACAutomation: an Aho-Corasick
// matcher over a fixed list of keywords. A match is {keyword index, first char, last char}.
package com.xiaomi.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACAutomation {
    private static final class Node {
        final Map<Character, Node> next = new HashMap<>();
        Node fail;
        final List<Integer> outputs = new ArrayList<>();
    }

    private final String[] keywords;
    private final Node root = new Node();

    public ACAutomation(String[] keywords) {
        this.keywords = keywords;
        for (int k = 0; k < keywords.length; k++) {
            Node node = root;
            for (char c : keywords[k].toCharArray()) {
                Node child = node.next.get(c);
                if (child == null) {
                    child = new Node();
                    node.next.put(c, child);
                }
                node = child;
            }
            node.outputs.add(k);
        }
        List<Node> queue = new ArrayList<>();
        for (Node child : root.next.values()) {
            child.fail = root;
            queue.add(child);
        }
        for (int i = 0; i < queue.size(); i++) {
            Node node = queue.get(i);
            for (Map.Entry<Character, Node> e : node.next.entrySet()) {
                Node child = e.getValue();
                Node f = node.fail;
                while (f != null && !f.next.containsKey(e.getKey())) {
                    f = f.fail;
                }
                child.fail = f == null ? root : f.next.get(e.getKey());
                child.outputs.addAll(child.fail.outputs);
                queue.add(child);
            }
        }
    }

    /** Every keyword occurrence in text from index start on, in order of where it ends. */
    public List<int[]> match(String text, int start) {
        List<int[]> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        Node node = root;
        for (int i = Math.max(0, start); i < text.length(); i++) {
            char c = text.charAt(i);
            while (node != root && !node.next.containsKey(c)) {
                node = node.fail;
            }
            Node next = node.next.get(c);
            node = next == null ? root : next;
            for (int k : node.outputs) {
                result.add(new int[]{k, i - keywords[k].length() + 1, i});
            }
        }
        return result;
    }

    /** The matches sorted by start, keeping the longest at each start and none that overlaps a kept one. */
    public List<int[]> filterNoOverlay(List<int[]> matches) {
        List<int[]> sorted = new ArrayList<>(matches);
        Collections.sort(sorted, (a, b) -> a[1] != b[1] ? Integer.compare(a[1], b[1]) : Integer.compare(b[2], a[2]));
        List<int[]> result = new ArrayList<>();
        int lastEnd = -1;
        for (int[] m : sorted) {
            if (m[1] > lastEnd) {
                result.add(m);
                lastEnd = m[2];
            }
        }
        return result;
    }
}
