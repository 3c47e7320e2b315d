/*
 * Holds a static registry of formula rewriters shared by the whole process. Each rewriter is
 * stored by id, and its display name and description are stored by rewriter instance. Registration
 * also sets the id's preference default to true. getFormulaRewriters filters the registry by
 * isApplicable, and LogicSimplifier uses that list.
 */
package org.pelrenex.goal.core.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Preference;

public class FormulaRewriterRepository {
    
    private static Map<String, FormulaRewriter> rewriters = new HashMap<String, FormulaRewriter>();
    
    private static Map<FormulaRewriter, String> names = new HashMap<FormulaRewriter, String>();
    
    private static Map<FormulaRewriter, String> descriptions = new HashMap<FormulaRewriter, String>();
    
    public static Set<String> getRewriterIDs() {
        return rewriters.keySet();
    }
    
    /**
     * Scans every id and compares with equals, so it costs one pass over the registry and yields
     * null for an unregistered rewriter.
     */
    public static String getID(FormulaRewriter rewriter) {
        for(String key : rewriters.keySet()) {
            if(rewriters.get(key).equals(rewriter)) {
                return key;
            }
        }
        return null;
    }
    
    public static void addFormulaRewriter(String id, String name, String description, FormulaRewriter rewriter) {
        rewriters.put(id, rewriter);
        names.put(rewriter, name);
        descriptions.put(rewriter, description);
        Preference.setDefault(id, true);
    }
    
    public static FormulaRewriter getFormulaRewriter(String id) {
        return rewriters.get(id);
    }
    
    /**
     * The order follows HashMap iteration, which is unspecified, and LogicSimplifier applies the
     * rewriters in exactly this order.
     */
    public static List<FormulaRewriter> getFormulaRewriters(Logic formula) {
        List<FormulaRewriter> list = new ArrayList<FormulaRewriter>();
        
        for(FormulaRewriter rewriter : rewriters.values()) {
            if(rewriter.isApplicable(formula)) {
                list.add(rewriter);
            }
        }
        
        return list;
    }
    
    public static String getName(FormulaRewriter rewriter) {
        return names.get(rewriter);
    }
    
    public static String getDescription(FormulaRewriter rewriter) {
        return descriptions.get(rewriter);
    }
    
}
