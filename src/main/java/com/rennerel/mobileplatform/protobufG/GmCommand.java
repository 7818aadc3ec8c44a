/*
 * Defines two protobuf message types, a command request and its response, along with the file
 * descriptor that describes them. GmCommandCMsg carries a uid, a gameToken, a command string and
 * an isInner flag. GmCommandSMsg carries a numeric result typed by ErrorCode.Err, an error string
 * and an optional Game.ChangeInfo. Bytes come in through the static parseFrom methods or a
 * Builder's mergeFrom, which both run the private parsing constructor through PARSER, and go out
 * through writeTo, sized by getSerializedSize. Each message and builder reads its descriptor and
 * reflective accessor table from static fields that GmCommand's static initializer fills, so that
 * initializer must finish before any descriptor-based call.
 */
package com.rennerel.mobileplatform.protobufG;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holder for the shared descriptor state and the nested message types; the private constructor
 * below keeps it from being instantiated.
 */
public final class GmCommand {
    
    

    /**
     * Descriptor of GmCommandCMsg, set once in the static initializer from the file descriptor's
     * message list and returned by the getDescriptor methods of GmCommandCMsg and its Builder.
     */
    private static final Descriptors.Descriptor
        internal_static_Proto_GmCommandCMsg_descriptor;
    /**
     * Reflective accessor table for GmCommandCMsg; its accessors are only built on first use
     * through ensureFieldAccessorsInitialized.
     */
    private static final 
        GeneratedMessageV3.FieldAccessorTable
          internal_static_Proto_GmCommandCMsg_fieldAccessorTable;
    /**
     * Descriptor of GmCommandSMsg, filled in the static initializer the same way as the
     * GmCommandCMsg one.
     */
    private static final Descriptors.Descriptor
        internal_static_Proto_GmCommandSMsg_descriptor;
    /**
     * Reflective accessor table for GmCommandSMsg, lazily completed like the GmCommandCMsg table.
     */
    private static final 
        GeneratedMessageV3.FieldAccessorTable
          internal_static_Proto_GmCommandSMsg_fieldAccessorTable;

    private GmCommand() {}
    
    
    /**
     * The ExtensionRegistry overload only casts down and forwards to the lite overload, whose body
     * is empty, so the registry comes back unchanged.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
          (ExtensionRegistryLite) registry);
    }
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Not final because it is assigned from inside the assigner callback below; it stays null
     * until internalBuildGeneratedFileFrom has invoked that callback.
     */
    private static  Descriptors.FileDescriptor descriptor;
    static {
        // Serialized schema for both messages, passed as-is to internalBuildGeneratedFileFrom; it
        // has to stay in step with the field numbers, accessor names and message order used
        // throughout this class.
        String[] descriptorData = {
            "\n\017GmCommand.proto\022\005Proto\032\017ErrorCode.prot"+ 
            "o\032\nGame.proto\"{\n\rGmCommandCMsg\022\013\n\003uid\030"+ 
            "\001 \001(\r\022\021\n\tgameToken\030\002 \001(\t\022\017\n\007command\030\003 \001"+ 
            "(\t\022\017\n\007isInner\030\n \001(\b\"(\n\004TYPE\022\r\n\tEnumStar"+ 
            "t\020\000\022\007\n\002ID\020\200\022\022\b\n\004Kind\020\001\"[\n\rGmCommandSMsg"+ 
            "\022\027\n\003ret\030\001 \001(\0162\n.Proto.Err\022\016\n\006errStr\030\002 \001"+ 
            "(\t\022!\n\006change\030\003 \001(\0132\021.Proto.ChangeInfoB4\n"+ 
            "\045com.rennerel.mobileplatform.protobufGZ\013got"+ 
            "vg/Protob\006proto3"
        };
        // Receives the built file descriptor and stores it in descriptor; returning null means no
        // extension registry is supplied for this file.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
              public ExtensionRegistry assignDescriptors(
                  Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
              }
        };
        // Builds the file descriptor, resolving its references against the ErrorCode and Game file
        // descriptors passed in the array. This has to run before the lookups below, because
        // getDescriptor returns null until the assigner has stored the result.
        Descriptors.FileDescriptor
          .internalBuildGeneratedFileFrom(descriptorData,
            new Descriptors.FileDescriptor[] {
              com.rennerel.mobileplatform.protobufG.ErrorCode.getDescriptor(),
              com.rennerel.mobileplatform.protobufG.Game.getDescriptor(),
            }, assigner);
        // Index 0 is taken as GmCommandCMsg and index 1 as GmCommandSMsg, so the order of message
        // types in the descriptor data must match these two lookups.
        internal_static_Proto_GmCommandCMsg_descriptor =
          getDescriptor().getMessageTypes().get(0);
        // The camel-case names are used to find the accessor methods reflectively, for example Uid
        // leads to getUid and setUid. Renaming an accessor without updating this array breaks
        // reflective field access.
        internal_static_Proto_GmCommandCMsg_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_Proto_GmCommandCMsg_descriptor,
            new String[] { "Uid", "GameToken", "Command", "IsInner", });
        internal_static_Proto_GmCommandSMsg_descriptor =
          getDescriptor().getMessageTypes().get(1);
        // Names for ret, errStr and change, in field order; they must match the getRet, getErrStr
        // and getChange family of methods on the message and its Builder.
        internal_static_Proto_GmCommandSMsg_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_Proto_GmCommandSMsg_descriptor,
            new String[] { "Ret", "ErrStr", "Change", });
        com.rennerel.mobileplatform.protobufG.ErrorCode.getDescriptor();
        com.rennerel.mobileplatform.protobufG.Game.getDescriptor();
    }

    
    /**
     * After class initialization this always returns the built file descriptor; only code running
     * inside the static initializer before the assigner fires could see null.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
    }
    
    /**
     * Protobuf type {@code Proto.GmCommandSMsg}
     */
    public static final class GmCommandSMsg extends
            GeneratedMessageV3 implements
            
                
                GmCommandSMsgOrBuilder {
        private static final long serialVersionUID = 0L;
    
        /**
         * Used by Builder.buildPartial, which assigns each field right after this constructor
         * returns.
         */
        private GmCommandSMsg(GeneratedMessageV3.Builder<?  > builder) {
            super(builder);
        }
        /**
         * Sets the defaults: ret 0 and errStr empty; change stays null, so hasChange is false.
         * Used for DEFAULT_INSTANCE and as the first step of the parsing constructor.
         */
        private GmCommandSMsg() {
            ret_ = 0;
            errStr_ = "";
        }
        
        /**
         * Returns an empty set on every call; the parsing constructor skips unknown tags instead
         * of keeping them.
         */
        public final UnknownFieldSet
        getUnknownFields() {
          return UnknownFieldSet.getDefaultInstance();
        }
    
        /**
         * Reads tag/value pairs until the input ends and fills the fields in place. A scalar field
         * seen twice keeps the last value, while repeated occurrences of change are merged. Only
         * reached through PARSER.parsePartialFrom.
         */
        private  GmCommandSMsg(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
                        
            try {
              boolean done = false;
              while (!done) {
                // A tag is the field number shifted left by 3, with the wire type in the low 3
                // bits. So 8 is field 1 as a varint, 18 is field 2 length-delimited and 26 is
                // field 3 length-delimited; readTag returns 0 at the end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                      done = true;
                      break;
                    // Written before the cases but only taken for tags that match none of them,
                    // since a Java switch selects by value. skipField consumes the unknown field's
                    // value and returns false on an end-group tag, which also ends this message.
                    default:
                        
                          if (!input.skipField(tag)) 
                          {
                                done = true; // was an endgroup tag
                          }
                          break;
                    case 8:
                        
                            // Stored as the raw number without checking it against ErrorCode.Err.
                            // A number with no matching constant survives a parse-and-write round
                            // trip and reads back as UNRECOGNIZED through getRet.
                            ret_ = input.readEnum();
                            break;
                    case 18:
                        
                           // readStringRequireUtf8 rejects invalid UTF-8 with
                           // InvalidProtocolBufferException, so after parsing errStr_ starts out
                           // as a String.
                           String s = input.readStringRequireUtf8();
                                    
                           errStr_= s;
                           break;
                    case 26:
                    
                          // If field 3 appeared earlier, the new value is merged into the previous
                          // one rather than replacing it. With two occurrences, fields set in the
                          // second overwrite those of the first, and fields set only in the first
                          // are kept.
                          Game.ChangeInfo.Builder subBuilder = null;
                          if (change_ != null) {
                            subBuilder = change_.toBuilder();
                          }
                          change_ = input.readMessage(com.rennerel.mobileplatform.protobufG.Game.
                                  ChangeInfo.parser(),
                                                              
                                                              extensionRegistry);
                          if (subBuilder != null) {
                            subBuilder.mergeFrom(change_);
                            change_ = subBuilder.buildPartial();
                          }
                                                        
                         break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the fields read so far, so Builder.mergeFrom can still merge the
                // partial result before it rethrows.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are wrapped into the same exception type and also carry the
                // partial message.
                throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
            } finally {
              // Sits in the finally block, so it runs after both a complete parse and a failed
              // one.
              makeExtensionsImmutable();
            }
        }
        
        public static final Descriptors.Descriptor
            getDescriptor() {
          return internal_static_Proto_GmCommandSMsg_descriptor;
        }
    
        
        /**
         * Completes the reflective accessors on first use, binding the table to both the message
         * class and its Builder class.
         */
        protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
          return internal_static_Proto_GmCommandSMsg_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                  com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg.class, com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg.Builder.class);
        }
    
        public static final int RET_FIELD_NUMBER = 1;
        /**
         * Raw enum number; it may hold any int, including one with no matching Err constant.
         */
        private int ret_;
    
        
        public int getRetValue() {
          return ret_;
        }
    
        
        /**
         * Maps the raw number through ErrorCode.Err.valueOf and substitutes UNRECOGNIZED when that
         * yields null, so this never returns null. getRetValue still gives the raw number in that
         * case.
         */
        public ErrorCode.Err getRet() {
            ErrorCode.Err result = ErrorCode.Err.valueOf(ret_);
            return result == null ? ErrorCode.Err.UNRECOGNIZED : result;
        }
    
        public static final int ERRSTR_FIELD_NUMBER = 2;
        /**
         * Holds either a String or a ByteString of UTF-8; the two getters below convert between
         * the forms on demand and cache whichever form was last asked for. As a volatile field, a
         * reading thread sees a fully published object, and since both forms decode to the same
         * text, racing readers only repeat a conversion.
         */
        private volatile Object errStr_;
    
        
        /**
         * If the field holds bytes, decodes them as UTF-8 once and caches the String so later
         * calls return it directly.
         */
        public String getErrStr() {
            Object ref = errStr_;
            if (ref instanceof String) {
              return (String) ref;
            } else {
              ByteString bs = (ByteString) ref;
              String s =
                   bs.toStringUtf8();
              errStr_ = s;
              return s;
            }
        }
        
        /**
         * Encodes a held String to UTF-8 and caches the ByteString. Because writeTo and
         * getSerializedSize both call this, the text is encoded at most once.
         */
        public ByteString
            getErrStrBytes() {
          Object ref = errStr_;
          if (ref instanceof String) {
            ByteString b = 
                ByteString.copyFromUtf8(
                    (String) ref);
            errStr_ = b;
            return b;
          } else {
            return (ByteString) ref;
          }
        }
    
        public static final int CHANGE_FIELD_NUMBER = 3;
        /**
         * null means absent; getChange substitutes the default ChangeInfo in that case, but
         * hasChange still reports false.
         */
        private Game.ChangeInfo change_;
    
        
        public boolean hasChange() {
          return change_ != null;
        }
        
        public Game.ChangeInfo getChange() {
            return change_ == null ? Game.ChangeInfo.getDefaultInstance() : change_;
        }
        
        /**
         * The stored message, or the default ChangeInfo, serves as the read-only view.
         */
        public Game.ChangeInfoOrBuilder getChangeOrBuilder() {
            return getChange();
        }
    
    
        /**
         * -1 means not yet checked, 1 means true and 0 means false. Only 1 is ever stored, since
         * nothing here is required, so isInitialized returns true on every call.
         */
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;
            
            memoizedIsInitialized = 1;
            return true;
        }
    
        /**
         * Writes fields in ascending field-number order and leaves out any field at its default,
         * so the default instance serializes to zero bytes.
         */
        public void writeTo(CodedOutputStream output)
                            throws IOException {
            
            // ret is left out when it equals the number of ErrorCode.Err.NOT_DEFINED.
            // getSerializedSize applies the same test, so the computed size matches what is
            // written.
            if (ret_ != ErrorCode.Err.NOT_DEFINED.getNumber()) {
              output.writeEnum(1, ret_);
            }
            // Asking for the byte form first also converts errStr_ to a cached ByteString, which
            // writeString then writes without encoding again.
            if (!getErrStrBytes().isEmpty()) {
              GeneratedMessageV3.writeString(output, 2, errStr_);
            }
            if (change_ != null) {
              output.writeMessage(3, getChange());
            }
        }
    
        /**
         * Cached in memoizedSize, where -1 means not yet computed. Each condition mirrors one in
         * writeTo; otherwise the length prefix written for an enclosing or delimited message would
         * disagree with the bytes. For example, a two-character ASCII errStr adds 4 bytes: one tag
         * byte, one length byte and the two characters.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;
    
            size = 0;
            if (ret_ != ErrorCode.Err.NOT_DEFINED.getNumber()) {
              size += CodedOutputStream
                .computeEnumSize(1, ret_);
            }
            if (!getErrStrBytes().isEmpty()) {
              size += GeneratedMessageV3.computeStringSize(2, errStr_);
            }
            if (change_ != null) {
              size += CodedOutputStream
                .computeMessageSize(3, getChange());
            }
            memoizedSize = size;
            return size;
        }
    
        /**
         * Compares ret as raw numbers, errStr as text, and change first by presence and then by
         * value. An object of another type falls back to the superclass comparison.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
             return true;
            }
            if (!(obj instanceof GmCommandSMsg)) {
              return super.equals(obj);
            }
            GmCommandSMsg other = (GmCommandSMsg) obj;
    
            boolean result = true;
            result = result && ret_ == other.ret_;
            result = result && getErrStr()
                .equals(other.getErrStr());
            result = result && (hasChange() == other.hasChange());
            if (hasChange()) {
              result = result && getChange()
                  .equals(other.getChange());
            }
            return result;
        }
    
        /**
         * Cached in memoizedHashCode, where 0 means not yet computed, so a hash that really comes
         * out as 0 is recomputed on each call. Starting from 779 and the descriptor's hash, each
         * field mixes in 37 times the running hash plus its field number, then 53 times that plus
         * its value's hash. change is mixed in only when present, matching equals.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
              return memoizedHashCode;
            }
            int hash = 779;
            hash = (37 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + RET_FIELD_NUMBER;
            hash = (53 * hash) + ret_;
            hash = (37 * hash) + ERRSTR_FIELD_NUMBER;
            hash = (53 * hash) + getErrStr().hashCode();
            if (hasChange()) {
              hash = (37 * hash) + CHANGE_FIELD_NUMBER;
              hash = (53 * hash) + getChange().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }
    
        /**
         * Every parseFrom overload goes through PARSER. The byte-array, ByteBuffer and ByteString
         * forms throw InvalidProtocolBufferException, while the stream forms use
         * parseWithIOException and surface the stream's own IOException.
         */
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data, extensionRegistry);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data, extensionRegistry);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data, extensionRegistry);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseFrom(InputStream input)
            throws IOException {
          return GeneratedMessageV3
              .parseWithIOException(PARSER, input);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return GeneratedMessageV3
              .parseWithIOException(PARSER, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix first and then exactly that many bytes as one message, so
         * several messages can follow one another on a single stream.
         */
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseDelimitedFrom(InputStream input)
            throws IOException {
          return GeneratedMessageV3
              .parseDelimitedWithIOException(PARSER, input);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return GeneratedMessageV3
              .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseFrom(
            CodedInputStream input)
            throws IOException {
          return GeneratedMessageV3
              .parseWithIOException(PARSER, input);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return GeneratedMessageV3
              .parseWithIOException(PARSER, input, extensionRegistry);
        }
    
        /**
         * Instance hook for the reflective API; it returns the same empty builder as the static
         * newBuilder.
         */
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * toBuilder on DEFAULT_INSTANCE takes its first branch, so this yields a fresh, empty
         * Builder.
         */
        public static Builder newBuilder() {
          return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Starts empty and merges the prototype, so only its non-default fields are copied; since
         * the remaining fields are defaults on both sides, the builder ends up equal to the
         * prototype.
         */
        public static Builder newBuilder(com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg prototype) {
          return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        /**
         * For any message other than the default instance, mergeFrom copies the non-default fields
         * into a new builder, which then holds the same values as this message.
         */
        public Builder toBuilder() {
          return this == DEFAULT_INSTANCE
              ? new Builder() : new Builder().mergeFrom(this);
        }
    
        /**
         * Gives the new builder a parent to notify on change, for when this message is edited as a
         * nested field of another builder.
         */
        @Override
        protected Builder newBuilderForType(
            BuilderParent parent) {
          Builder builder = new Builder(parent);
          return builder;
        }
        
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
        
        /**
         * Built with the no-arg constructor, so every field is at its default and change is
         * absent. newBuilder, toBuilder and the shortcut in Builder.mergeFrom compare against this
         * single object.
         */
        private static final GmCommandSMsg DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new GmCommandSMsg();
        }
        
        /**
         * parsePartialFrom runs the parsing constructor. AbstractParser's parseFrom overloads add
         * an initialization check on top, which this message always passes.
         */
        private static final  Parser<GmCommandSMsg>
                PARSER = new AbstractParser<GmCommandSMsg>() {
          public GmCommandSMsg parsePartialFrom(
                  CodedInputStream input,
                  ExtensionRegistryLite extensionRegistry)
                  throws InvalidProtocolBufferException {
              return new GmCommandSMsg(input, extensionRegistry);
          }
        };
        
        public static Parser<GmCommandSMsg> parser() {
          return PARSER;
        }
        
        @Override
        public Parser<GmCommandSMsg> getParserForType() {
          return PARSER;
        }
        
        public GmCommandSMsg getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    
        /**
         * Mutable counterpart of GmCommandSMsg with its own copies of the fields. change is kept
         * either as a plain message in change_ or, once getChangeFieldBuilder has run, inside
         * changeBuilder_.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                
                    
                    GmCommandSMsgOrBuilder {
            public static final Descriptors.Descriptor
                getDescriptor() {
              return internal_static_Proto_GmCommandSMsg_descriptor;
            }
    
              
            protected GeneratedMessageV3.FieldAccessorTable
                internalGetFieldAccessorTable() {
              return internal_static_Proto_GmCommandSMsg_fieldAccessorTable
                  .ensureFieldAccessorsInitialized(
                      com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg.class, com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg.Builder.class);
            }
    
            // Construct using com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandSMsg.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }
    
            /**
             * Used when this builder edits a nested field of another builder; the parent is then
             * notified through onChanged.
             */
            private Builder(
                    BuilderParent parent) {
              super(parent);
              maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (GmCommandSMsg.alwaysUseFieldBuilders) {
                   
                }
            }
            /**
             * Resets to the same defaults as the message's no-arg constructor. In the
             * nested-builder mode the SingleFieldBuilderV3 is dropped as well, so a builder handed
             * out earlier by getChangeBuilder is no longer read.
             */
            public Builder clear() {
              super.clear();
              ret_ = 0;
    
              errStr_ = "";
    
              if (changeBuilder_ == null) {
                change_ = null;
              } else {
                change_ = null;
                changeBuilder_ = null;
              }
              return this;
            }
    
            public Descriptors.Descriptor
                getDescriptorForType() {
              return internal_static_Proto_GmCommandSMsg_descriptor;
            }
    
            public GmCommandSMsg getDefaultInstanceForType() {
              return GmCommandSMsg.getDefaultInstance();
            }
    
            /**
             * Calls buildPartial and then checks isInitialized; that check returns true for this
             * message, so the exception branch is not reached.
             */
            public GmCommandSMsg build() {
              GmCommandSMsg result = buildPartial();
              if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
              }
              return result;
            }
    
            /**
             * Copies the fields into a new message, taking change from changeBuilder_.build() when
             * the nested builder is active and from change_ otherwise. errStr_ is passed on in
             * whichever String or ByteString form the builder holds.
             */
            public GmCommandSMsg buildPartial() {
              GmCommandSMsg result = new GmCommandSMsg(this);
              result.ret_ = ret_;
              result.errStr_ = errStr_;
              if (changeBuilder_ == null) {
                result.change_ = change_;
              } else {
                result.change_ = changeBuilder_.build();
              }
              onBuilt();
              return result;
            }
    
            public Builder clone() {
              return (Builder) super.clone();
            }
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
              return (Builder) super.setField(field, value);
            }
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
              return (Builder) super.clearField(field);
            }
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
              return (Builder) super.clearOneof(oneof);
            }
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
              return (Builder) super.setRepeatedField(field, index, value);
            }
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
              return (Builder) super.addRepeatedField(field, value);
            }
            /**
             * A GmCommandSMsg is merged field by field by the overload below; any other Message
             * goes to the superclass, which merges through descriptors.
             */
            public Builder mergeFrom(Message other) {
              if (other instanceof GmCommandSMsg) {
                return mergeFrom((GmCommandSMsg)other);
              } else {
                super.mergeFrom(other);
                return this;
              }
            }
    
            /**
             * ret and errStr are copied only when non-default, and change is merged recursively.
             * For example, merging a message whose errStr is empty into a builder holding "x"
             * leaves "x", while merging one holding "y" gives "y". The early return for the
             * default instance skips a merge that would change nothing.
             */
            public Builder mergeFrom(GmCommandSMsg other) {
              if (other == GmCommandSMsg.getDefaultInstance()) return this;
              if (other.ret_ != 0) {
                setRetValue(other.getRetValue());
              }
              if (!other.getErrStr().isEmpty()) {
                errStr_ = other.errStr_;
                onChanged();
              }
              if (other.hasChange()) {
                mergeChange(other.getChange());
              }
              onChanged();
              return this;
            }
    
            public final boolean isInitialized() {
              return true;
            }
    
            /**
             * The finally block merges whatever was read, including a partial message taken from
             * the exception. After a failure the builder therefore holds the fields read before
             * the error, and unwrapIOException rethrows the underlying IOException when there is
             * one, otherwise the parse exception itself.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
              GmCommandSMsg parsedMessage = null;
              try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
              } catch (InvalidProtocolBufferException e) {
                parsedMessage = (GmCommandSMsg) e.getUnfinishedMessage();
                throw e.unwrapIOException();
              } finally {
                if (parsedMessage != null) {
                  mergeFrom(parsedMessage);
                }
              }
              return this;
            }
    
            /**
             * Raw enum number, 0 by default. setRetValue stores any int, while setRet only takes
             * an Err constant.
             */
            private int ret_ = 0;
    
            
            public int getRetValue() {
              return ret_;
            }
    
            
            /**
             * No check against ErrorCode.Err, so getRet may afterwards return UNRECOGNIZED while
             * getRetValue returns the stored number.
             */
            public Builder setRetValue(int value) {
              ret_ = value;
              onChanged();
              return this;
            }
    
            
            public ErrorCode.Err getRet() {
                ErrorCode.Err result = ErrorCode.Err.valueOf(ret_);
                return result == null ? ErrorCode.Err.UNRECOGNIZED : result;
            }
    
            
            /**
             * Rejects null with NullPointerException and stores the constant's number.
             */
            public Builder setRet(ErrorCode.Err value) {
              if (value == null) {
                throw new NullPointerException();
              }
              
              ret_ = value.getNumber();
              onChanged();
              return this;
            }
    
            
            public Builder clearRet() {
              
              ret_ = 0;
              onChanged();
              return this;
            }
    
            /**
             * Same String-or-ByteString scheme as the message's errStr_, starting as the empty
             * String.
             */
            private Object errStr_ = "";
    
            
            public String getErrStr() {
                Object ref = errStr_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref)
                            .toStringUtf8();
                    errStr_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            
            public ByteString
                getErrStrBytes() {
                Object ref = errStr_;
                if (ref instanceof String) {
                    ByteString b = 
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    errStr_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            
            public Builder setErrStr(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                
                errStr_ = value;
                onChanged();
                return this;
            }
            
            /**
             * Resets to the default instance's value, which is the empty string set by its
             * constructor.
             */
            public Builder clearErrStr() {
                
                errStr_ = getDefaultInstance().getErrStr();
                onChanged();
                return this;
            }
            
            /**
             * checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not valid
             * UTF-8, so getErrStr can always decode what is stored.
             */
            public Builder setErrStrBytes(
                    ByteString value) {
                  if (value == null) {
                      throw new NullPointerException();
                  }
                  checkByteStringIsUtf8(value);
                
                errStr_ = value;
                onChanged();
                return this;
            }
    
            /**
             * While changeBuilder_ is null, the value lives here, with null meaning absent. After
             * getChangeFieldBuilder runs, this is null and changeBuilder_ is the only source,
             * which is why each accessor below checks changeBuilder_ first.
             */
            private Game.ChangeInfo change_ = null;
            private SingleFieldBuilderV3<
                    com.rennerel.mobileplatform.protobufG.Game.ChangeInfo, com.rennerel.mobileplatform.protobufG.Game.ChangeInfo.Builder, com.rennerel.mobileplatform.protobufG.Game.ChangeInfoOrBuilder> changeBuilder_;
            
            /**
             * Becomes true as soon as the nested builder exists, even when nothing was set through
             * it, because getChangeBuilder alone creates it.
             */
            public boolean hasChange() {
              return changeBuilder_ != null || change_ != null;
            }
            
            public Game.ChangeInfo getChange() {
              if (changeBuilder_ == null) {
                return change_ == null ? Game.ChangeInfo.getDefaultInstance() : change_;
              } else {
                return changeBuilder_.getMessage();
              }
            }
            
            /**
             * In the plain mode null is rejected with NullPointerException; in the nested-builder
             * mode the value is handed to setMessage.
             */
            public Builder setChange(Game.ChangeInfo value) {
              if (changeBuilder_ == null) {
                if (value == null) {
                  throw new NullPointerException();
                }
                change_ = value;
                onChanged();
              } else {
                changeBuilder_.setMessage(value);
              }
    
              return this;
            }
            
            /**
             * The given builder is built right away, so later edits to it do not reach this
             * builder.
             */
            public Builder setChange(
                Game.ChangeInfo.Builder builderForValue) {
              if (changeBuilder_ == null) {
                change_ = builderForValue.build();
                onChanged();
              } else {
                changeBuilder_.setMessage(builderForValue.build());
              }
    
              return this;
            }
            
            /**
             * In the plain mode with an existing value, builds a merged copy in which fields set
             * in value overwrite the existing ones. With no existing value, value is stored as is.
             */
            public Builder mergeChange(Game.ChangeInfo value) {
              if (changeBuilder_ == null) {
                if (change_ != null) {
                  change_ =
                    Game.ChangeInfo.newBuilder(change_).mergeFrom(value).buildPartial();
                } else {
                  change_ = value;
                }
                onChanged();
              } else {
                changeBuilder_.mergeFrom(value);
              }
    
              return this;
            }
            
            /**
             * In the nested-builder mode this also discards changeBuilder_, so hasChange turns
             * false and a builder obtained earlier from getChangeBuilder is detached.
             */
            public Builder clearChange() {
              if (changeBuilder_ == null) {
                change_ = null;
                onChanged();
              } else {
                change_ = null;
                changeBuilder_ = null;
              }
            
              return this;
            }
            
            /**
             * Switches change to the nested-builder mode. Edits made through the returned builder
             * show up in getChange and in the next buildPartial.
             */
            public Game.ChangeInfo.Builder getChangeBuilder() {
              
    
              onChanged();
              return getChangeFieldBuilder().getBuilder();
            }
            
            public Game.ChangeInfoOrBuilder getChangeOrBuilder() {
              if (changeBuilder_ != null) {
                return changeBuilder_.getMessageOrBuilder();
              } else {
                return change_ == null ?
                    Game.ChangeInfo.getDefaultInstance() : change_;
              }
            }
            
            /**
             * On first call creates the nested builder, seeded with the current value or the
             * default ChangeInfo, and clears change_ so the value is not held in two places.
             */
            private SingleFieldBuilderV3<
                Game.ChangeInfo, com.rennerel.mobileplatform.protobufG.Game.ChangeInfo.Builder, com.rennerel.mobileplatform.protobufG.Game.ChangeInfoOrBuilder>
                getChangeFieldBuilder() {
              if (changeBuilder_ == null) {
                changeBuilder_ = new SingleFieldBuilderV3<
                    Game.ChangeInfo, com.rennerel.mobileplatform.protobufG.Game.ChangeInfo.Builder, com.rennerel.mobileplatform.protobufG.Game.ChangeInfoOrBuilder>(
                        getChange(),
                        getParentForChildren(),
                        isClean());
                change_ = null;
              }
              return changeBuilder_;
            }
            /**
             * Ignores the given set and returns this builder, consistent with the message's
             * getUnknownFields, which always returns an empty set.
             */
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
              return this;
            }
    
            public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
              return this;
            }
    
            
        }
    
    }
    
    /**
     * Read-only view shared by GmCommandSMsg and its Builder, so callers can read a response
     * without caring whether it has been built yet.
     */
    public interface GmCommandSMsgOrBuilder extends
            
            MessageOrBuilder {
    
        
        /**
         * Raw number as stored, which may match no Err constant.
         */
        int getRetValue();
    
        
        /**
         * Never null: returns UNRECOGNIZED for a number with no matching Err constant.
         */
        ErrorCode.Err getRet();
    
        
        String getErrStr();
        
        ByteString
            getErrStrBytes();
    
        
        boolean hasChange();
        
        Game.ChangeInfo getChange();
        
        Game.ChangeInfoOrBuilder getChangeOrBuilder();
    }
    
    /**
     * Protobuf type {@code Proto.GmCommandCMsg}
     */
    public static final class GmCommandCMsg extends
            GeneratedMessageV3 implements
            
                
                GmCommandCMsgOrBuilder {
        private static final long serialVersionUID = 0L;
    
        /**
         * Used by Builder.buildPartial, which sets all four fields right after this returns.
         */
        private GmCommandCMsg(GeneratedMessageV3.Builder<?  > builder) {
            super(builder);
        }
        /**
         * Defaults for all four fields; the default instance and every parse start from these
         * values.
         */
        private GmCommandCMsg() {
            uid_ = 0;
            gameToken_ = "";
            command_ = "";
            isInner_ = false;
        }
        
        public final UnknownFieldSet
        getUnknownFields() {
          return UnknownFieldSet.getDefaultInstance();
        }
    
        /**
         * Same reading loop as GmCommandSMsg, with case labels 8, 18, 26 and 80 for fields 1, 2, 3
         * and 10. A field seen twice keeps its last value.
         */
        private  GmCommandCMsg(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
                        
            try {
              boolean done = false;
              while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                      done = true;
                      break;
                    default:
                        
                          if (!input.skipField(tag)) 
                          {
                                done = true; // was an endgroup tag
                          }
                          break;
                    case 8:
                        
                            // readUInt32 returns the value in an int, so a wire value above
                            // 2147483647 reads as negative; for example, 4294967295 becomes -1.
                            uid_ = input.readUInt32();
                            break;
                    case 18:
                        
                           // readStringRequireUtf8 rejects invalid UTF-8, so gameToken_ and
                           // command_ start out as Strings after parsing.
                           String s = input.readStringRequireUtf8();
                                    
                           gameToken_= s;
                           break;
                    case 26:
                        
                           String s1 = input.readStringRequireUtf8();
                                    
                           command_= s1;
                           break;
                    // Field 10 as a varint: 10 shifted left by 3 is 80.
                    case 80:
                        
                            isInner_ = input.readBool();
                            break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
            } finally {
              makeExtensionsImmutable();
            }
        }
        
        public static final Descriptors.Descriptor
            getDescriptor() {
          return internal_static_Proto_GmCommandCMsg_descriptor;
        }
    
        
        protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
          return internal_static_Proto_GmCommandCMsg_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                  com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg.class, com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg.Builder.class);
        }
        
        /**
         * Enum declared inside GmCommandCMsg's descriptor, with three numbered constants plus
         * UNRECOGNIZED; none of this message's four fields uses it.
         */
        public enum TYPE
                 implements ProtocolMessageEnum {
            
            EnumStart(0),
            
            ID(2304),
            
            Kind(1),
            UNRECOGNIZED(-1),
            ;
    
            public static final int EnumStart_VALUE = 0;
            public static final int ID_VALUE = 2304;
            public static final int Kind_VALUE = 1;
    
            
            
            /**
             * UNRECOGNIZED has no wire number, so asking for its number throws
             * IllegalArgumentException.
             */
            public final int getNumber() {
              if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
              }
              return value;
            }
    
            
            @Deprecated
            public static TYPE valueOf(int value) {
              return forNumber(value);
            }
    
            /**
             * Maps 0, 2304 and 1 to their constants and every other number to null, so callers
             * must handle null.
             */
            public static TYPE forNumber(int value) {
              switch (value) {
                case 0: return EnumStart;
                case 2304: return ID;
                case 1: return Kind;
                default: return null;
              }
            }
    
            public static Internal.EnumLiteMap<TYPE>
                internalGetValueMap() {
              return internalValueMap;
            }
            private static final Internal.EnumLiteMap<
                TYPE> internalValueMap =
                  new Internal.EnumLiteMap<TYPE>() {
                    public TYPE findValueByNumber(int number) {
                      return TYPE.forNumber(number);
                    }
                  };
    
            
            /**
             * Looks up the descriptor's values by ordinal, so the declaration order here must
             * match the value order in the descriptor.
             */
            public final Descriptors.EnumValueDescriptor
                    getValueDescriptor() {
              return getDescriptor().getValues().get(ordinal());
            }
            
            public final Descriptors.EnumDescriptor
                    getDescriptorForType() {
              return getDescriptor();
            }
            
            /**
             * The first enum type declared in GmCommandCMsg's descriptor.
             */
            public static final Descriptors.EnumDescriptor
                    getDescriptor() {
              return com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg.getDescriptor().getEnumTypes().get(0);
            }
    
            /**
             * values() returns a new array on each call, so it is taken once here and indexed by
             * valueOf.
             */
            private static final TYPE[] VALUES = values();
    
            /**
             * Rejects a descriptor from another enum type. An index of -1 maps to UNRECOGNIZED;
             * any other index selects from VALUES in declaration order.
             */
            public static TYPE valueOf(
                    Descriptors.EnumValueDescriptor desc) {
              if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                  "EnumValueDescriptor is not for this type.");
              }
              if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
              }
              return VALUES[desc.getIndex()];
            }
    
            private final int value;
    
            private TYPE(int value) {
                this.value = value;
              }
        }
        public static final int UID_FIELD_NUMBER = 1;
        /**
         * Holds an unsigned 32-bit value in a Java int, so values above 2147483647 appear
         * negative.
         */
        private int uid_;
    
        
        public int getUid() {
            return uid_;
        }
    
        public static final int GAMETOKEN_FIELD_NUMBER = 2;
        /**
         * Either a String or a UTF-8 ByteString, converted and cached by the two getters below,
         * with the same volatile publication as GmCommandSMsg's errStr_.
         */
        private volatile Object gameToken_;
    
        
        public String getGameToken() {
            Object ref = gameToken_;
            if (ref instanceof String) {
              return (String) ref;
            } else {
              ByteString bs = (ByteString) ref;
              String s =
                   bs.toStringUtf8();
              gameToken_ = s;
              return s;
            }
        }
        
        public ByteString
            getGameTokenBytes() {
          Object ref = gameToken_;
          if (ref instanceof String) {
            ByteString b = 
                ByteString.copyFromUtf8(
                    (String) ref);
            gameToken_ = b;
            return b;
          } else {
            return (ByteString) ref;
          }
        }
    
        public static final int COMMAND_FIELD_NUMBER = 3;
        /**
         * Same String-or-ByteString caching as gameToken_.
         */
        private volatile Object command_;
    
        
        public String getCommand() {
            Object ref = command_;
            if (ref instanceof String) {
              return (String) ref;
            } else {
              ByteString bs = (ByteString) ref;
              String s =
                   bs.toStringUtf8();
              command_ = s;
              return s;
            }
        }
        
        public ByteString
            getCommandBytes() {
          Object ref = command_;
          if (ref instanceof String) {
            ByteString b = 
                ByteString.copyFromUtf8(
                    (String) ref);
            command_ = b;
            return b;
          } else {
            return (ByteString) ref;
          }
        }
    
        public static final int ISINNER_FIELD_NUMBER = 10;
        private boolean isInner_;
    
        
        public boolean getIsInner() {
            return isInner_;
        }
    
    
        /**
         * Only 1 is ever stored here, so isInitialized returns true on every call.
         */
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;
            
            memoizedIsInitialized = 1;
            return true;
        }
    
        /**
         * Writes fields 1, 2, 3 and 10 in that order and leaves out any field at its default.
         * writeUInt32 sends a negative uid as its unsigned value.
         */
        public void writeTo(CodedOutputStream output)
                            throws IOException {
            
            if (uid_ != 0) {
              output.writeUInt32(1, uid_);
            }
            if (!getGameTokenBytes().isEmpty()) {
              GeneratedMessageV3.writeString(output, 2, gameToken_);
            }
            if (!getCommandBytes().isEmpty()) {
              GeneratedMessageV3.writeString(output, 3, command_);
            }
            if (isInner_ != false) {
              output.writeBool(10, isInner_);
            }
        }
    
        /**
         * Cached in memoizedSize, with -1 meaning not yet computed, and uses the same conditions
         * as writeTo. Example: uid 300, gameToken "abc", empty command and isInner true gives 3
         * bytes for field 1 (tag plus a two-byte varint), 5 for field 2 (tag, length, three bytes)
         * and 2 for field 10, a total of 10. A uid of -1 takes 6 bytes, 1 for the tag and 5 for
         * the varint.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;
    
            size = 0;
            if (uid_ != 0) {
              size += CodedOutputStream
                .computeUInt32Size(1, uid_);
            }
            if (!getGameTokenBytes().isEmpty()) {
              size += GeneratedMessageV3.computeStringSize(2, gameToken_);
            }
            if (!getCommandBytes().isEmpty()) {
              size += GeneratedMessageV3.computeStringSize(3, command_);
            }
            if (isInner_ != false) {
              size += CodedOutputStream
                .computeBoolSize(10, isInner_);
            }
            memoizedSize = size;
            return size;
        }
    
        /**
         * Compares all four fields by value with no presence checks, so an explicit 0 or empty
         * string is the same as an unset field.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
             return true;
            }
            if (!(obj instanceof GmCommandCMsg)) {
              return super.equals(obj);
            }
            GmCommandCMsg other = (GmCommandCMsg) obj;
    
            boolean result = true;
            result = result && (getUid()
                == other.getUid());
            result = result && getGameToken()
                .equals(other.getGameToken());
            result = result && getCommand()
                .equals(other.getCommand());
            result = result && (getIsInner()
                == other.getIsInner());
            return result;
        }
    
        /**
         * All four fields are mixed in unconditionally using the 37/53 scheme starting from 779.
         * Internal.hashBoolean contributes 1231 for true and 1237 for false, and 0 in
         * memoizedHashCode means not yet computed.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
              return memoizedHashCode;
            }
            int hash = 779;
            hash = (37 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + UID_FIELD_NUMBER;
            hash = (53 * hash) + getUid();
            hash = (37 * hash) + GAMETOKEN_FIELD_NUMBER;
            hash = (53 * hash) + getGameToken().hashCode();
            hash = (37 * hash) + COMMAND_FIELD_NUMBER;
            hash = (53 * hash) + getCommand().hashCode();
            hash = (37 * hash) + ISINNER_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashBoolean(
                    getIsInner());
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }
    
        /**
         * Every overload delegates to PARSER; the stream forms go through parseWithIOException, so
         * a stream's own IOException reaches the caller.
         */
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data, extensionRegistry);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data, extensionRegistry);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return PARSER.parseFrom(data, extensionRegistry);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseFrom(InputStream input)
            throws IOException {
          return GeneratedMessageV3
              .parseWithIOException(PARSER, input);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return GeneratedMessageV3
              .parseWithIOException(PARSER, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix and then exactly that many bytes as one message.
         */
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseDelimitedFrom(InputStream input)
            throws IOException {
          return GeneratedMessageV3
              .parseDelimitedWithIOException(PARSER, input);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return GeneratedMessageV3
              .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseFrom(
            CodedInputStream input)
            throws IOException {
          return GeneratedMessageV3
              .parseWithIOException(PARSER, input);
        }
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return GeneratedMessageV3
              .parseWithIOException(PARSER, input, extensionRegistry);
        }
    
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Starts from the default instance, so this is an empty builder.
         */
        public static Builder newBuilder() {
          return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg prototype) {
          return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        /**
         * Copies only the non-default fields, which still gives a builder with the same values as
         * this message.
         */
        public Builder toBuilder() {
          return this == DEFAULT_INSTANCE
              ? new Builder() : new Builder().mergeFrom(this);
        }
    
        @Override
        protected Builder newBuilderForType(
            BuilderParent parent) {
          Builder builder = new Builder(parent);
          return builder;
        }
        
        public static com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
        
        /**
         * All defaults; the merge shortcut in Builder.mergeFrom compares against this one object.
         */
        private static final GmCommandCMsg DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new GmCommandCMsg();
        }
        
        /**
         * parsePartialFrom wraps the parsing constructor; AbstractParser adds the initialization
         * check, which always passes here.
         */
        private static final  Parser<GmCommandCMsg>
                PARSER = new AbstractParser<GmCommandCMsg>() {
          public GmCommandCMsg parsePartialFrom(
                  CodedInputStream input,
                  ExtensionRegistryLite extensionRegistry)
                  throws InvalidProtocolBufferException {
              return new GmCommandCMsg(input, extensionRegistry);
          }
        };
        
        public static Parser<GmCommandCMsg> parser() {
          return PARSER;
        }
        
        @Override
        public Parser<GmCommandCMsg> getParserForType() {
          return PARSER;
        }
        
        public GmCommandCMsg getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    
        /**
         * Mutable counterpart of GmCommandCMsg with four plain fields and no nested-builder mode.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                
                    
                    GmCommandCMsgOrBuilder {
            public static final Descriptors.Descriptor
                getDescriptor() {
              return internal_static_Proto_GmCommandCMsg_descriptor;
            }
    
              
            protected GeneratedMessageV3.FieldAccessorTable
                internalGetFieldAccessorTable() {
              return internal_static_Proto_GmCommandCMsg_fieldAccessorTable
                  .ensureFieldAccessorsInitialized(
                      com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg.class, com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg.Builder.class);
            }
    
            // Construct using com.rennerel.mobileplatform.protobufG.GmCommand.GmCommandCMsg.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }
    
            private Builder(
                    BuilderParent parent) {
              super(parent);
              maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (GmCommandCMsg.alwaysUseFieldBuilders) {
                   
                }
            }
            /**
             * Restores the same defaults as the message's no-arg constructor.
             */
            public Builder clear() {
              super.clear();
              uid_ = 0;
    
              gameToken_ = "";
    
              command_ = "";
    
              isInner_ = false;
    
              return this;
            }
    
            public Descriptors.Descriptor
                getDescriptorForType() {
              return internal_static_Proto_GmCommandCMsg_descriptor;
            }
    
            public GmCommandCMsg getDefaultInstanceForType() {
              return GmCommandCMsg.getDefaultInstance();
            }
    
            /**
             * isInitialized returns true for this message, so build returns what buildPartial
             * made.
             */
            public GmCommandCMsg build() {
              GmCommandCMsg result = buildPartial();
              if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
              }
              return result;
            }
    
            /**
             * Copies the four fields into a new message; the strings are passed on in whichever
             * String or ByteString form the builder holds.
             */
            public GmCommandCMsg buildPartial() {
              GmCommandCMsg result = new GmCommandCMsg(this);
              result.uid_ = uid_;
              result.gameToken_ = gameToken_;
              result.command_ = command_;
              result.isInner_ = isInner_;
              onBuilt();
              return result;
            }
    
            public Builder clone() {
              return (Builder) super.clone();
            }
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
              return (Builder) super.setField(field, value);
            }
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
              return (Builder) super.clearField(field);
            }
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
              return (Builder) super.clearOneof(oneof);
            }
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
              return (Builder) super.setRepeatedField(field, index, value);
            }
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
              return (Builder) super.addRepeatedField(field, value);
            }
            public Builder mergeFrom(Message other) {
              if (other instanceof GmCommandCMsg) {
                return mergeFrom((GmCommandCMsg)other);
              } else {
                super.mergeFrom(other);
                return this;
              }
            }
    
            /**
             * uid and isInner are copied only when non-default, gameToken and command only when
             * non-empty. A merge can therefore never reset a field: a builder with uid 7 keeps 7
             * when merged with a message whose uid is 0, and isInner true stays true when merged
             * with false.
             */
            public Builder mergeFrom(GmCommandCMsg other) {
              if (other == GmCommandCMsg.getDefaultInstance()) return this;
              if (other.getUid() != 0) {
                setUid(other.getUid());
              }
              if (!other.getGameToken().isEmpty()) {
                gameToken_ = other.gameToken_;
                onChanged();
              }
              if (!other.getCommand().isEmpty()) {
                command_ = other.command_;
                onChanged();
              }
              if (other.getIsInner() != false) {
                setIsInner(other.getIsInner());
              }
              onChanged();
              return this;
            }
    
            public final boolean isInitialized() {
              return true;
            }
    
            /**
             * On a parse failure, the finally block merges the partial message taken from the
             * exception before the underlying IOException or the parse exception is rethrown.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
              GmCommandCMsg parsedMessage = null;
              try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
              } catch (InvalidProtocolBufferException e) {
                parsedMessage = (GmCommandCMsg) e.getUnfinishedMessage();
                throw e.unwrapIOException();
              } finally {
                if (parsedMessage != null) {
                  mergeFrom(parsedMessage);
                }
              }
              return this;
            }
    
            /**
             * Unsigned 32-bit value held in an int, 0 by default.
             */
            private int uid_ ;
    
            
            public int getUid() {
                return uid_;
            }
            
            /**
             * No range check: any int is accepted, with a negative value standing for an unsigned
             * value above 2147483647.
             */
            public Builder setUid(int value) {
                
                uid_ = value;
                onChanged();
                return this;
            }
            
            public Builder clearUid() {
                
                uid_ = 0;
                onChanged();
                return this;
            }
    
            /**
             * Same String-or-ByteString caching as the message field, starting as the empty
             * String.
             */
            private Object gameToken_ = "";
    
            
            public String getGameToken() {
                Object ref = gameToken_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref)
                            .toStringUtf8();
                    gameToken_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            
            public ByteString
                getGameTokenBytes() {
                Object ref = gameToken_;
                if (ref instanceof String) {
                    ByteString b = 
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    gameToken_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            
            /**
             * Rejects null with NullPointerException; an empty string is accepted and is then left
             * out by writeTo.
             */
            public Builder setGameToken(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                
                gameToken_ = value;
                onChanged();
                return this;
            }
            
            public Builder clearGameToken() {
                
                gameToken_ = getDefaultInstance().getGameToken();
                onChanged();
                return this;
            }
            
            /**
             * checkByteStringIsUtf8 throws IllegalArgumentException for invalid UTF-8, so
             * getGameToken can always decode what is stored.
             */
            public Builder setGameTokenBytes(
                    ByteString value) {
                  if (value == null) {
                      throw new NullPointerException();
                  }
                  checkByteStringIsUtf8(value);
                
                gameToken_ = value;
                onChanged();
                return this;
            }
    
            /**
             * Same String-or-ByteString caching as gameToken_.
             */
            private Object command_ = "";
    
            
            public String getCommand() {
                Object ref = command_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref)
                            .toStringUtf8();
                    command_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            
            public ByteString
                getCommandBytes() {
                Object ref = command_;
                if (ref instanceof String) {
                    ByteString b = 
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    command_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            
            public Builder setCommand(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                
                command_ = value;
                onChanged();
                return this;
            }
            
            public Builder clearCommand() {
                
                command_ = getDefaultInstance().getCommand();
                onChanged();
                return this;
            }
            
            /**
             * Validates the bytes as UTF-8 just as setGameTokenBytes does.
             */
            public Builder setCommandBytes(
                    ByteString value) {
                  if (value == null) {
                      throw new NullPointerException();
                  }
                  checkByteStringIsUtf8(value);
                
                command_ = value;
                onChanged();
                return this;
            }
    
            private boolean isInner_ ;
    
            
            public boolean getIsInner() {
                return isInner_;
            }
            
            public Builder setIsInner(boolean value) {
                
                isInner_ = value;
                onChanged();
                return this;
            }
            
            public Builder clearIsInner() {
                
                isInner_ = false;
                onChanged();
                return this;
            }
            /**
             * Ignores the given set and returns this builder, consistent with the message's
             * getUnknownFields, which always returns an empty set.
             */
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
              return this;
            }
    
            public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
              return this;
            }
    
            
        }
    
    }
    
    /**
     * Read-only view shared by GmCommandCMsg and its Builder, so callers can read a request before
     * or after it is built.
     */
    public interface GmCommandCMsgOrBuilder extends
            
            MessageOrBuilder {
    
        
        /**
         * An unsigned 32-bit value returned in an int, so values above 2147483647 come back
         * negative.
         */
        int getUid();
    
        
        String getGameToken();
        
        ByteString
            getGameTokenBytes();
    
        
        String getCommand();
        
        ByteString
            getCommandBytes();
    
        
        boolean getIsInner();
    }
    
}
