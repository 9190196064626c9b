/*
 * Builds a DAV:prop element from parsed XML and can write it back out. The parser calls get to
 * start a fresh property container, update once for each child element, and finish at the end.
 * Child values that are Property instances are indexed by their property type. Callers look values
 * up by that type, and the serializer writes every stored property back as a child of DAV:prop.
 */
package com.meltarix.davsync.davclient.model.builder;

import com.meltarix.davsync.davclient.model.webdav.Property;
import com.meltarix.davsync.davclient.model.webdav.PropertyType;
import com.meltarix.davsync.davclient.model.webdav.ValueProp;
import com.meltarix.davsync.davclient.xml.AttributeWriter;
import com.meltarix.davsync.davclient.xml.ChildWriter;
import com.meltarix.davsync.davclient.xml.Serializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.dmfs.xmlobjects.ElementDescriptor;
import org.dmfs.xmlobjects.QualifiedName;
import org.dmfs.xmlobjects.builder.AbstractObjectBuilder;
import org.dmfs.xmlobjects.pull.ParserContext;
import org.dmfs.xmlobjects.serializer.SerializerContext;
import org.dmfs.xmlobjects.serializer.SerializerException;

public final class ValuePropBuilder extends AbstractObjectBuilder<ValueProp> {

    @Override
    public ValueProp get(ElementDescriptor<ValueProp> descriptor, ValueProp value, final ParserContext context) {
        // Creates a new empty container for each prop element, so properties from different
        // elements are never merged.
        return new BuilderValueProp();
    }

    @Override
    public <V> ValueProp update(ElementDescriptor<ValueProp> descriptor, ValueProp value, ElementDescriptor<V> childDescriptor,
            V childValue, ParserContext context) {
        // Children that are not Property instances are ignored. Because the map is keyed by
        // property type, a later child of the same type replaces an earlier one.
        if (childValue instanceof Property) {
            ((BuilderValueProp) value).properties.put(((Property<?>) childValue).propertyType(), (Property<?>) childValue);
        }
        return value;
    }

    @Override
    public ValueProp finish(ElementDescriptor<ValueProp> descriptor, ValueProp value, ParserContext context) {
        return value;
    }

    private static final class BuilderValueProp implements ValueProp {

        /**
         * Holds one property per type, filled during parsing through update.
         */
        private final Map<PropertyType<?>, Property<?>> properties = new HashMap<>();

        @Override
        public <T> boolean hasProperty(PropertyType<T> type) {
            return properties.containsKey(type);
        }

        @Override
        public <T> T propertyValue(PropertyType<T> type) {
            // A missing type is reported as an IllegalStateException instead of returning null.
            if (!hasProperty(type)) {
                throw new IllegalStateException(String.format("unknown property type %s", type));
            }
            return (T) properties.get(type).value();
        }

        @Override
        public QualifiedName qualifiedName() {
            return QualifiedName.get("DAV:", "prop");
        }

        @Override
        public Serializer<ValueProp> serializer() {
            return new Serializer<ValueProp>() {
                @Override
                public void serializeChildren(ChildWriter writer, SerializerContext context)
                        throws IOException, SerializerException {
                    // Properties are written in HashMap iteration order, which need not match the
                    // order in which they were parsed.
                    for (Property<?> property : properties.values()) {
                        writer.write(property, context);
                    }
                }

                @Override
                public void serializeAttributes(AttributeWriter attributeWriter, SerializerContext context) {
                    // there are no attributes
                }
            };
        }
    }
}
