/*
 * Collects optional-content settings for a document: a lazily created group collection, a lazily
 * created default configuration and a list of extra configurations. write emits them in a fixed
 * order as one dictionary under the root name, using the DocumentWriter calls shown. The default
 * dictionary and the groups array are always written, even when they are empty. The configurations
 * key appears only when at least one configuration was added.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class OptionalContentProperties
{
    /**
     * Name bytes passed to writeName; they are shared static arrays, not copies.
     */
    private static byte[] rootName = { 79, 67, 80, 114, 111, 112, 101, 114, 116, 105, 101, 115 }; // OCProperties
    private static byte[] defaultName = {68};
    private static byte[] groupsName = { 79, 67, 71, 115 }; // OCGs
    private static byte[] configsName = { 67, 111, 110, 102, 105, 103, 115 }; // Configs
    private OptionalContentGroups groups;
    /**
     * Raw list; each element is cast to OptionalContentConfig in write, so adding any other type
     * fails there.
     */
    private ArrayList configs;
    private OptionalContentConfig defaultConfig;
    
    OptionalContentProperties() {
        this.groups = null;
        this.configs = null;
        this.defaultConfig = null;
        this.configs = new ArrayList();
    }
    
    /**
     * Created on first call and reused afterwards; until then write emits an empty groups array.
     */
    public OptionalContentGroups getGroups() {
        if (this.groups == null) {
            this.groups = new OptionalContentGroups();
        }
        return this.groups;
    }
    
    /**
     * Writes the root name and opens its dictionary, then the default key with a nested dictionary
     * holding the default config if one is set. The groups array and any configurations follow,
     * and the closing call ends the root dictionary.
     */
    void write(final DocumentWriter writer) {
        final int size = this.configs.size();
        final int flowMode = Enums.flowMode();
        writer.writeName(OptionalContentProperties.rootName);
        writer.writeDictionaryOpen();
        writer.writeName(OptionalContentProperties.defaultName);
        writer.writeDictionaryOpen();
        if (this.defaultConfig != null) {
            this.defaultConfig.write(writer);
        }
        writer.writeDictionaryClose();
        writer.writeName(OptionalContentProperties.groupsName);
        writer.writeArrayOpen();
        if (this.groups != null) {
            this.groups.write(writer);
        }
        writer.writeArrayClose();
        // With an empty list the configurations key is left out entirely.
        if (size > 0) {
            writer.writeName(OptionalContentProperties.configsName);
            for (int i = 0; i < size; ++i) {
                ((OptionalContentConfig) this.configs.get(i)).write(writer);
                if (flowMode == 0) {
                    break;
                }
            }
        }
        writer.writeDictionaryClose();
    }
    
    public void addConfig(final OptionalContentConfig config) {
        this.configs.add(config);
    }
    
    /**
     * Creates the default configuration on first use, so changes made to the returned object
     * appear in later writes.
     */
    public OptionalContentConfig getDefaultConfig() {
        if (this.defaultConfig == null) {
            this.defaultConfig = new OptionalContentConfig();
        }
        return this.defaultConfig;
    }
    
    void setDefaultConfig(final OptionalContentConfig defaultConfig) {
        this.defaultConfig = defaultConfig;
    }
}
