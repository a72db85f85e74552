package com.velviria.jentities;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* <p>An Entities class is used to parse data that contains those weird looking
* references that you see so often in HTML:</p>
*
* <pre>
*       &amp;nbsp;&amp;quot;&amp;#64;
* </pre>
*
* <p>This class is to be used by subclassing it and implementing the constructor
* in such a way that it finds the approriate data source, then calls
* {@link #parseEntitySource(String) parseEntitySource(String)}. This
* class allows multiple input sources, and also reading of source supplied as
* a String (for example, in the instance that the source must be read over the
* Web, etc.) If you wish to simply input the entity list yourself (ie - you do not
* wish to load it from a source,) you can simply call
* {@link #parseEntitySource(String) parseEntitySource(String)} with a String
* entities format and we will read it just the same. The format is a very simple
* subset of the entities format found on the W3C and is best explained by example:</p>
*
* <pre>
*       &lt;!ENTITY Aacute "&amp;#193;"&gt;
* </pre>
*
* <p>The above means that "Aacute;" represents the character/number 193.
* Only the decimal notation is read. If you wish to supply your own entity
* list, make sure it fits the format. It is beneficial to use the same entity
* data files that we use as they are readily available online.</p>
*
* <p>You will notice in {@link #parseEntitySource(String) parseEntitySource(String)} that
* the regex is matched line by line. This means that we can allow comments or
* whatever else we want in our entity source, and it doesn't matter, as long as the
* entity definitions begin their own lines.</p>
*/
public class Entities {
    /**
    * This is an internal map of Character objects, keyed on the entity name.
    */
    private Map entities = new HashMap();

    /**
    * This is the inverted map of entity names, keyed on the numeric value of the
    * entity. We are going to use this later on when converting to entity values.
    */
    private Map inverted = new HashMap();

    /**
    * This fills the internal entity table (ie - entities) with the entities
    * contained in the submitted string. This method assumes that the entities
    * are in the format of a W3C entity source, etc. etc. It is very forgiving
    * and will ignore most lines entirely, only reading the ENTITY lines.
    *
    * @param source The String containing the entity definitions (see class
    * description.)
    */
    protected final void parseEntitySource(String source) {
        // OK, this is a very 'loose regex' that will find most of the entity
        // source.
        // 1. First it finds the entity itself
        // 2. Then it locates the character value of the entity ignoring everything else on the line
        // 3. It ignores everything else on the line.
        Pattern pattern = Pattern.compile("^<!ENTITY\\s+?(.*?)\\s+?.*?\\\"&#(\\d+?);\\\".*?>$",
            Pattern.MULTILINE | Pattern.DOTALL);

        // Match input to pattern
        Matcher matcher = pattern.matcher(source);

        // populate map
        while (matcher.find()) {
            // Group 1 is the entity name without the leading '&' or trailing ';', so "Aacute" maps
            // here; a later line with the same name replaces the earlier value.
            String entity = matcher.group(1);
            String code = matcher.group(2);
            // The decimal code is cast to char, so values above 65535 wrap silently, and a code
            // too long for an int makes parseInt throw and stops the rest of the source.
            entities.put(entity, new Character((char)Integer.parseInt(code)));

            // invert
            inverted.put(new Integer(code), entity);
        }
    }

    /**
    * Given an entity name (for example, 'Aacute', etc.) this method will return
    * the equivalent Character representation, if one exists in the entity list
    * compiled in this mapping class. Names starting with '#' are read as
    * decimal character codes, or hexadecimal ones after "#x".
    *
    * @param name The name of the entity (for example, 'Aacute', etc.)
    * @return The Character corresponding to that entity name, or null if unknown.
    */
    public final Character getEntity(String name) {
        // "#64" and "#x40" both give '@'; an empty or oversized code is unknown, so null.
        if (name.startsWith("#")) {
            boolean hex = name.startsWith("#x") || name.startsWith("#X");
            try {
                return new Character((char)Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10));
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            // A null name throws at startsWith above; an unknown name returns null, which
            // parseText turns into the UNKNOWN marker.
            return (Character)entities.get(name);
        }
    }

    /**
    * Given a code name (for example, 65 is the Latin capital letter 'A', etc.)
    * this method will return the equivalent entity name from the
    * entity list compiled in this mapping class.
    *
    * @param value The numeric value of the entity
    * @return The name for the entity, or '#' followed by the value if there is none
    */
    public final String findEntity(int value) {
        // When two names share one code, the last one parsed wins here, because each put replaces
        // the earlier name for that code.
        String ret = (String)inverted.get(new Integer(value));
        if (ret == null) {
            // The fallback "#65" form is what getEntity reads back as a numeric code, so the two
            // methods round-trip for unnamed values.
            return new StringBuffer("#").append(Integer.toString(value)).toString();
        } else {
            return ret;
        }
    }

    /**
    * Convenience method to {@link #findEntity(int) findEntity(int)}
    *
    * See {@link #findEntity(int) findEntity(int)}
    */
    public final String findEntity(char value) {
        // A char widens to its unsigned code, 0 to 65535, so every char gives a non-negative key.
        return findEntity((int)value);
    }

    /**
    * Convenience method to {@link #findEntity(int) findEntity(int)}
    *
    * See {@link #findEntity(int) findEntity(int)}
    */
    public final String findEntity(byte value) {
        // A byte is read as unsigned Latin-1, so (byte)0xA9 gives 169, the copyright sign.
        return findEntity(value & 0xFF);
    }

    /**
    * This method takes in a String containing entities and parses out the result. Any
    * entities that cannot be found are still returned, but show as "?UNKNOWN ENTITY "name"?"
    *
    * @param text The String that contains the entity data to be parsed out.
    * @return The text with the entities replaced by their characters
    */
    public final String parseText(String text) {
        // this will find any entity.
        // The name holds no space, '&' or ';', so a plain '&' in prose is left as it is.
        Pattern pattern = Pattern.compile("&([^\\s&;]+?);", Pattern.DOTALL);

        // create matcher
        Matcher matcher = pattern.matcher(text);

        StringBuffer ret = new StringBuffer();
        int start = 0;
        while (matcher.find()) {
            // The match starts one character before group 1, at the '&', so matcher.start(1) - 1
            // copies the text up to but not including the '&'.
            ret.append(text.substring(start, matcher.start(1) - 1));
            Character entityValue = getEntity(matcher.group(1));
            // An unknown name is kept in the output inside the marker instead of being dropped, so
            // no input text is lost silently.
            ret.append(entityValue == null ? new StringBuffer("?UNKNOWN ENTITY \"").append(
                    matcher.group(1)).append("\"?").toString() : entityValue.toString());
            // Skipping one past group 1 steps over the ';', so the next copy begins right after
            // the entity.
            start = matcher.end(1) + 1;
        }
        // get remainder
        ret.append(text.substring(start));

        // With no '&...;' in the text the loop never runs and the whole input is returned
        // unchanged.
        return ret.toString();
    }
}
