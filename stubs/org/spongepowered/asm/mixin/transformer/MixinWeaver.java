// Build-time stand-in for Mixin's runtime transformer: weaves mixins configs (with refmap) into target/classes.
package org.spongepowered.asm.mixin.transformer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InnerClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Usage: MixinWeaver classesDir config.json... Applies each config's "mixins" and "client" lists to the classes
 * in classesDir (targets already carrying the woven marker are skipped), then gives enums whose constants carry
 * net.minecraft.Named those names. Fails listing every target member that is missing.
 */
public final class MixinWeaver implements Opcodes {
    private static final String A = "Lorg/spongepowered/asm/mixin/";
    private static final String MIXIN = A + "Mixin;", SHADOW = A + "Shadow;", INJECT = A + "injection/Inject;";
    private static final String ACCESSOR = A + "gen/Accessor;", INVOKER = A + "gen/Invoker;";
    private static final String WOVEN = A + "transformer/Woven;", NAMED = "Lnet/minecraft/Named;";
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = CI + "Returnable";
    private static final String[] BOXES = {null, "java/lang/Boolean", "java/lang/Character", "java/lang/Byte",
            "java/lang/Short", "java/lang/Integer", "java/lang/Float", "java/lang/Long", "java/lang/Double"};

    private final Path classes;
    private final List<String> errors = new ArrayList<>();
    private final Map<String, ClassReader> readers = new HashMap<>();

    private int wovenCount, skipped;

    private MixinWeaver(Path classes) {
        this.classes = classes;
    }

    public static void main(String[] args) throws IOException {
        MixinWeaver weaver = new MixinWeaver(Path.of(args[0]));
        for (int i = 1; i < args.length; i++) weaver.applyConfig(args[i]);
        weaver.nameEnums();
        System.out.println("[mixin] applied " + weaver.wovenCount + " mixins; " + weaver.skipped + " targets were already woven");
        if (!weaver.errors.isEmpty()) {
            throw new IllegalStateException("Mixin weaving failed:\n  " + String.join("\n  ", weaver.errors));
        }
    }

    private void applyConfig(String name) throws IOException {
        JsonObject config = json(name);
        String pkg = config.get("package").getAsString().replace('.', '/') + "/";
        JsonObject refmap = config.has("refmap") ? json(config.get("refmap").getAsString()) : new JsonObject();
        // Production (intermediary) environment: the named:intermediary table, else the default mappings.
        JsonObject data = refmap.getAsJsonObject("data");
        JsonObject mappings = data != null && data.has("named:intermediary")
                ? data.getAsJsonObject("named:intermediary") : refmap.getAsJsonObject("mappings");
        Map<String, List<ClassNode>> byTarget = new LinkedHashMap<>();
        // Only the mixins and client lists are read, and both are always applied. Mixin's own
        // configs also have a server list, and Mixin applies client and server entries only on
        // their side.
        for (String list : new String[] {"mixins", "client"}) {
            if (!config.has(list)) continue;
            for (JsonElement e : config.getAsJsonArray(list)) {
                ClassNode mixin = node(pkg + e.getAsString().replace('.', '/'));
                if (mixin == null) {
                    errors.add(name + ": mixin class " + pkg + e.getAsString() + " not found");
                    continue;
                }
                Type target = (Type) ((List<?>) value(annotation(mixin.invisibleAnnotations, MIXIN), "value")).get(0);
                byTarget.computeIfAbsent(target.getInternalName(), k -> new ArrayList<>()).add(mixin);
            }
        }
        for (Map.Entry<String, List<ClassNode>> e : byTarget.entrySet()) weave(e.getKey(), e.getValue(), mappings);
    }

    private void weave(String targetName, List<ClassNode> mixins, JsonObject mappings) throws IOException {
        ClassNode target = node(targetName);
        if (target == null) {
            for (ClassNode m : mixins) errors.add(simple(m.name) + ": target class " + targetName + " not found");
            return;
        }
        if (annotation(target.invisibleAnnotations, WOVEN) != null) {
            skipped++;
            return;
        }
        int failed = errors.size();
        List<ClassNode> extra = new ArrayList<>();
        List<String> applied = new ArrayList<>();
        Weave weave = new Weave(target);
        for (ClassNode mixin : mixins) {
            Map<String, String> refs = new HashMap<>();
            JsonObject r = mappings == null ? null : mappings.getAsJsonObject(mixin.name);
            if (r != null) r.entrySet().forEach(e -> refs.put(e.getKey(), e.getValue().getAsString()));
            int before = errors.size();
            if ((mixin.access & ACC_INTERFACE) != 0) weave.bridges(mixin, refs);
            else weave.merge(mixin, refs, extra);
            if (errors.size() == before) {
                applied.add(mixin.name);
            }
        }
        if (errors.size() > failed) {
            System.out.println("[mixin] " + targetName + " left unwoven, see the errors at the end");
            return;
        }
        AnnotationNode woven = new AnnotationNode(WOVEN);
        woven.values = new ArrayList<>(List.of("value", applied));
        if (target.invisibleAnnotations == null) target.invisibleAnnotations = new ArrayList<>();
        target.invisibleAnnotations.add(woven);
        for (ClassNode c : extra) write(c);
        write(target);
        wovenCount += applied.size();
    }

    /** The woven state of one target class. */
    private final class Weave {
        final ClassNode target;
        final Map<MethodNode, AbstractInsnNode> heads = new HashMap<>();
        final Map<MethodNode, List<AbstractInsnNode>> returns = new HashMap<>();

        Weave(ClassNode target) {
            this.target = target;
        }

        /** Interface mixin: the target implements it, each @Accessor/@Invoker becomes a bridge. */
        void bridges(ClassNode mixin, Map<String, String> refs) {
            for (MethodNode m : mixin.methods) {
                AnnotationNode accessor = annotation(m.invisibleAnnotations, ACCESSOR);
                AnnotationNode invoker = annotation(m.invisibleAnnotations, INVOKER);
                if (accessor == null && invoker == null) continue;
                String name = (String) value(accessor != null ? accessor : invoker, "value");
                String[] ref = ref(refs.getOrDefault(name, name));
                Type ret = Type.getReturnType(m.desc);
                MethodNode bridge = new MethodNode(ACC_PUBLIC, m.name, m.desc, null, null);
                bridge.instructions.add(new VarInsnNode(ALOAD, 0));
                // Only getters are built, unlike Mixin, which also makes setter accessors. With no
                // refmap descriptor, a void accessor takes V as its field descriptor, so no field
                // matches and it is reported missing.
                if (accessor != null) {
                    String desc = ref[1] != null ? ref[1] : ret.getDescriptor();
                    if (!target.fields.stream().anyMatch(f -> f.name.equals(ref[0]) && f.desc.equals(desc))) {
                        missing(mixin, "field", ref[0] + ":" + desc, name);
                        continue;
                    }
                    bridge.instructions.add(new FieldInsnNode(GETFIELD, target.name, ref[0], desc));
                } else {
                    String desc = ref[1] != null ? ref[1] : m.desc;
                    MethodNode called = method(target, ref[0], desc);
                    if (called == null) {
                        missing(mixin, "method", ref[0] + desc, name);
                        continue;
                    }
                    loadArgs(bridge.instructions, desc, 1, Type.getArgumentTypes(desc).length);
                    // The bridge is always an instance call on this through INVOKEVIRTUAL. Mixin's
                    // @Invoker also covers static target methods and constructors, which get no
                    // matching bridge here.
                    bridge.instructions.add(new MethodInsnNode(INVOKEVIRTUAL, target.name, ref[0], desc));
                }
                bridge.instructions.add(new InsnNode(ret.getOpcode(IRETURN)));
                target.methods.add(bridge);
            }
            target.interfaces.add(mixin.name);
        }

        /** Class mixin: fields, initializers and methods are copied (owned by the target), injections placed. */
        void merge(ClassNode original, Map<String, String> refs, List<ClassNode> extra) throws IOException {
            String mixinName = original.name, suffix = "$" + simple(mixinName);
            Map<String, String> types = new HashMap<>(Map.of(mixinName, target.name));
            for (InnerClassNode ic : original.innerClasses) {
                if (ic.name.startsWith(mixinName + "$")) types.put(ic.name, target.name + suffix + ic.name.substring(mixinName.length()));
            }
            Map<String, String> renames = new HashMap<>();
            for (MethodNode m : original.methods) {
                boolean shadow = annotation(m.invisibleAnnotations, SHADOW) != null;
                if (shadow && !has(target.name, m.name, m.desc, false)) missing(original, "shadow method", m.name + m.desc, m.name);
                if ((m.access & ACC_PRIVATE) != 0 && !shadow) renames.put(m.name + m.desc, m.name + suffix);
            }
            for (FieldNode f : original.fields) {
                if (annotation(f.invisibleAnnotations, SHADOW) != null && !has(target.name, f.name, f.desc, true)) missing(original, "shadow field", f.name + ":" + f.desc, f.name);
            }
            Remapper remapper = new Remapper() {
                @Override
                public String map(String internalName) {
                    return types.getOrDefault(internalName, internalName);
                }

                @Override
                public String mapMethodName(String owner, String name, String descriptor) {
                    return owner.equals(mixinName) ? renames.getOrDefault(name + descriptor, name) : name;
                }
            };
            ClassNode mixin = new ClassNode();
            original.accept(new ClassRemapper(mixin, remapper));
            for (String inner : types.keySet()) {
                if (inner.equals(mixinName)) continue;
                ClassNode copy = new ClassNode();
                reader(inner).accept(new ClassRemapper(copy, remapper), ClassReader.SKIP_FRAMES);
                if (target.nestMembers == null) target.nestMembers = new ArrayList<>();
                target.nestMembers.add(copy.name);
                copy.innerClasses.stream().filter(ic -> ic.name.equals(copy.name)).forEach(target.innerClasses::add);
                extra.add(copy);
            }
            for (FieldNode f : mixin.fields) {
                if (annotation(f.invisibleAnnotations, SHADOW) != null) continue;
                if (target.fields.stream().anyMatch(g -> g.name.equals(f.name))) {
                    errors.add(simple(mixinName) + ": field " + f.name + " already exists in " + target.name);
                    continue;
                }
                f.invisibleAnnotations = null;
                target.fields.add(f);
            }
            List<MethodNode> handlers = new ArrayList<>();
            MethodNode ctor = null;
            for (MethodNode m : mixin.methods) {
                if (annotation(m.invisibleAnnotations, SHADOW) != null || (m.access & ACC_ABSTRACT) != 0) continue;
                if (m.name.equals("<init>")) {
                    if (ctor == null && !superCall(m).owner.equals(target.name)) ctor = m;
                } else if (m.name.equals("<clinit>")) {
                    MethodNode clinit = method(target, "<clinit>", "()V");
                    if (clinit == null) {
                        clinit = new MethodNode(ACC_STATIC, "<clinit>", "()V", null, null);
                        clinit.instructions.add(new InsnNode(RETURN));
                        target.methods.add(clinit);
                    }
                    List<AbstractInsnNode> rets = returnsOf(clinit);
                    clinit.instructions.insertBefore(rets.get(rets.size() - 1), copy(m, null));
                } else {
                    MethodNode old = method(target, m.name, m.desc);
                    if (old != null) target.methods.remove(old);
                    if (annotation(m.invisibleAnnotations, INJECT) != null) handlers.add(m);
                    else m.invisibleAnnotations = null;
                    target.methods.add(m);
                }
            }
            if (ctor != null) initializers(ctor, superCall(ctor));
            for (MethodNode handler : handlers) {
                AnnotationNode inject = annotation(handler.invisibleAnnotations, INJECT);
                handler.invisibleAnnotations = null;
                boolean cancellable = Boolean.TRUE.equals(value(inject, "cancellable"));
                for (Object yarn : (List<?>) value(inject, "method")) {
                    String[] ref = ref(refs.getOrDefault((String) yarn, (String) yarn));
                    List<MethodNode> found = target.methods.stream()
                            .filter(m -> m.name.equals(ref[0]) && (ref[1] == null || m.desc.equals(ref[1]))).toList();
                    if (found.isEmpty()) missing(original, "method", ref[0] + (ref[1] == null ? "" : ref[1]), (String) yarn);
                    for (MethodNode m : found) {
                        for (Object at : (List<?>) value(inject, "at")) inject(original, m, handler, (String) value((AnnotationNode) at, "value"), cancellable);
                    }
                }
            }
        }

        /** Copies the mixin constructor's field initializers into every target constructor that calls super. */
        void initializers(MethodNode mixinCtor, MethodInsnNode mixinSuper) {
            for (MethodNode ctor : target.methods) {
                if (!ctor.name.equals("<init>")) continue;
                MethodInsnNode call = superCall(ctor);
                if (!call.owner.equals(target.name)) ctor.instructions.insert(call, copy(mixinCtor, mixinSuper));
            }
        }

        void inject(ClassNode mixin, MethodNode m, MethodNode handler, String at, boolean cancellable) {
            Type ret = Type.getReturnType(m.desc);
            Type[] args = Type.getArgumentTypes(m.desc), hArgs = Type.getArgumentTypes(handler.desc);
            String ci = ret == Type.VOID_TYPE ? CI : CIR;
            int n = hArgs.length - 1;
            // A handler fits only with no target arguments or all of them, followed by the
            // callback info. Mixin can also pass captured locals to a handler, which is not done
            // here.
            boolean matches = n >= 0 && hArgs[n].getInternalName().equals(ci) && (n == 0 || n == args.length)
                    && ((handler.access & ACC_STATIC) == (m.access & ACC_STATIC));
            for (int i = 0; matches && i < n; i++) matches = hArgs[i].equals(args[i]);
            matches &= m.instructions.size() > 0;
            if (!matches) {
                errors.add(simple(mixin.name) + ": handler " + handler.name + handler.desc + " does not fit " + target.name + "." + m.name + m.desc);
                return;
            }
            AbstractInsnNode head = heads.computeIfAbsent(m, k -> k.instructions.getFirst());
            List<AbstractInsnNode> rets = returns.computeIfAbsent(m, MixinWeaver::returnsOf);
            // Only HEAD, TAIL and RETURN are placed. Mixin's other injection points, such as
            // INVOKE or FIELD, are recorded as errors here instead.
            switch (at) {
                case "HEAD" -> m.instructions.insertBefore(head, callback(m, handler, ci, n, cancellable, false));
                case "TAIL" -> m.instructions.insertBefore(rets.get(rets.size() - 1), callback(m, handler, ci, n, cancellable, true));
                case "RETURN" -> rets.forEach(r -> m.instructions.insertBefore(r, callback(m, handler, ci, n, cancellable, true)));
                default -> errors.add(simple(mixin.name) + ": @At(\"" + at + "\") is not supported");
            }
        }

        /** new CallbackInfo(Returnable), call the handler; at HEAD return early when cancelled, at a return pass the value through. */
        InsnList callback(MethodNode m, MethodNode handler, String ci, int argCount, boolean cancellable, boolean atReturn) {
            Type ret = Type.getReturnType(m.desc);
            boolean value = ret != Type.VOID_TYPE, isStatic = (m.access & ACC_STATIC) != 0;
            int local = m.maxLocals;
            m.maxLocals += 2;
            InsnList code = new InsnList();
            if (value && atReturn) {
                box(code, ret);
                code.add(new VarInsnNode(ASTORE, local + 1));
            }
            code.add(new TypeInsnNode(NEW, ci));
            code.add(new InsnNode(DUP));
            code.add(new LdcInsnNode(m.name));
            code.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
            if (value && atReturn) code.add(new VarInsnNode(ALOAD, local + 1));
            code.add(new MethodInsnNode(INVOKESPECIAL, ci, "<init>", value && atReturn ? "(Ljava/lang/String;ZLjava/lang/Object;)V" : "(Ljava/lang/String;Z)V"));
            code.add(new VarInsnNode(ASTORE, local));
            if (!isStatic) code.add(new VarInsnNode(ALOAD, 0));
            loadArgs(code, m.desc, isStatic ? 0 : 1, argCount);
            code.add(new VarInsnNode(ALOAD, local));
            code.add(new MethodInsnNode(isStatic ? INVOKESTATIC : INVOKESPECIAL, target.name, handler.name, handler.desc));
            if (atReturn) {
                if (value) unboxResult(code, ret, local);
            } else if (cancellable) {
                LabelNode go = new LabelNode();
                code.add(new VarInsnNode(ALOAD, local));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z"));
                code.add(new JumpInsnNode(IFEQ, go));
                if (value) unboxResult(code, ret, local);
                code.add(new InsnNode(ret.getOpcode(IRETURN)));
                code.add(go);
            }
            return code;
        }

        void missing(ClassNode mixin, String kind, String member, String yarn) {
            errors.add(simple(mixin.name) + ": target " + kind + " " + target.name + "." + member + " (\"" + yarn + "\") not found");
        }
    }

    private static void loadArgs(InsnList code, String desc, int slot, int count) {
        Type[] args = Type.getArgumentTypes(desc);
        for (int i = 0; i < count; i++) {
            code.add(new VarInsnNode(args[i].getOpcode(ILOAD), slot));
            slot += args[i].getSize();
        }
    }

    private static void box(InsnList code, Type t) {
        if (t.getSort() > Type.DOUBLE) return;
        String box = BOXES[t.getSort()];
        code.add(new MethodInsnNode(INVOKESTATIC, box, "valueOf", "(" + t.getDescriptor() + ")L" + box + ";"));
    }

    private static void unboxResult(InsnList code, Type t, int local) {
        code.add(new VarInsnNode(ALOAD, local));
        code.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;"));
        if (t.getSort() > Type.DOUBLE) {
            code.add(new TypeInsnNode(CHECKCAST, t.getInternalName()));
            return;
        }
        code.add(new TypeInsnNode(CHECKCAST, BOXES[t.getSort()]));
        code.add(new MethodInsnNode(INVOKEVIRTUAL, BOXES[t.getSort()], t.getClassName() + "Value", "()" + t.getDescriptor()));
    }

    /** The instructions of m after `from` (or all), without returns, frames and line numbers, with fresh labels. */
    private static InsnList copy(MethodNode m, AbstractInsnNode from) {
        Map<LabelNode, LabelNode> labels = new HashMap<>();
        for (AbstractInsnNode i : m.instructions) if (i instanceof LabelNode l) labels.put(l, new LabelNode());
        InsnList code = new InsnList();
        for (AbstractInsnNode i = from == null ? m.instructions.getFirst() : from.getNext(); i != null; i = i.getNext()) {
            if (i.getOpcode() != RETURN && !(i instanceof FrameNode) && !(i instanceof LineNumberNode)) code.add(i.clone(labels));
        }
        return code;
    }

    /** The super(...) or this(...) call of a constructor: the first <init> call not paired with a NEW. */
    private static MethodInsnNode superCall(MethodNode ctor) {
        int pending = 0;
        for (AbstractInsnNode i : ctor.instructions) {
            if (i.getOpcode() == NEW) pending++;
            else if (i.getOpcode() == INVOKESPECIAL && ((MethodInsnNode) i).name.equals("<init>") && pending-- == 0) return (MethodInsnNode) i;
        }
        throw new IllegalStateException("no super() call in a constructor of " + ctor.desc);
    }

    private static List<AbstractInsnNode> returnsOf(MethodNode m) {
        List<AbstractInsnNode> rets = new ArrayList<>();
        for (AbstractInsnNode i : m.instructions) if (i.getOpcode() >= IRETURN && i.getOpcode() <= RETURN) rets.add(i);
        return rets;
    }

    /** "Lowner;name(desc)" or "Lowner;name:desc" or a bare name: {name, desc or null}. */
    private static String[] ref(String ref) {
        String s = ref.startsWith("L") && ref.contains(";") ? ref.substring(ref.indexOf(';') + 1) : ref;
        int d = s.indexOf('(');
        if (d < 0 && (d = s.indexOf(':')) >= 0) return new String[] {s.substring(0, d), s.substring(d + 1)};
        return d < 0 ? new String[] {s, null} : new String[] {s.substring(0, d), s.substring(d)};
    }

    /** Sets the names of enum constants annotated with @Named: the name literal passed to the constructor in <clinit>. */
    private void nameEnums() throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(classes)) {
            files = s.filter(p -> p.toString().endsWith(".class")).toList();
        }
        int constants = 0, enums = 0;
        for (Path p : files) {
            ClassReader reader = new ClassReader(Files.readAllBytes(p));
            if ((reader.getAccess() & ACC_ENUM) == 0) continue;
            ClassNode c = new ClassNode();
            reader.accept(c, ClassReader.SKIP_FRAMES);
            Map<Object, String> names = new HashMap<>();
            for (FieldNode f : c.fields) {
                AnnotationNode named = annotation(f.invisibleAnnotations, NAMED);
                if (named != null) names.put(f.name, (String) value(named, "value"));
            }
            MethodNode clinit = method(c, "<clinit>", "()V");
            if (names.isEmpty() || clinit == null) continue;
            int count = 0;
            for (AbstractInsnNode i : clinit.instructions) {
                AbstractInsnNode dup = i.getPrevious();
                if (i instanceof LdcInsnNode ldc && names.containsKey(ldc.cst) && dup != null && dup.getOpcode() == DUP
                        && dup.getPrevious() != null && dup.getPrevious().getOpcode() == NEW) {
                    ldc.cst = names.get(ldc.cst);
                    count++;
                }
            }
            if (count == 0) continue;
            write(c);
            constants += count;
            enums++;
        }
        System.out.println("[mixin] named " + constants + " enum constants in " + enums + " enums");
    }

    private JsonObject json(String resource) throws IOException {
        return JsonParser.parseString(Files.readString(classes.resolve(resource))).getAsJsonObject();
    }

    private ClassNode node(String name) throws IOException {
        ClassReader reader = reader(name);
        if (reader == null) return null;
        ClassNode node = new ClassNode();
        reader.accept(node, ClassReader.SKIP_FRAMES);
        return node;
    }

    /** A class from classesDir, else from the weaver's own class path (JDK, libraries). */
    private ClassReader reader(String name) throws IOException {
        ClassReader cached = readers.get(name);
        if (cached != null) return cached;
        Path file = classes.resolve(name + ".class");
        byte[] bytes = null;
        if (Files.exists(file)) {
            bytes = Files.readAllBytes(file);
        } else {
            try (InputStream in = MixinWeaver.class.getClassLoader().getResourceAsStream(name + ".class")) {
                if (in != null) bytes = in.readAllBytes();
            }
        }
        if (bytes == null) return null;
        ClassReader reader = new ClassReader(bytes);
        readers.put(name, reader);
        return reader;
    }

    private void write(ClassNode node) throws IOException {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected String getCommonSuperClass(String a, String b) {
                List<String> supers = new ArrayList<>();
                for (String s = a; s != null; s = superName(s)) supers.add(s);
                for (String s = b; s != null; s = superName(s)) if (supers.contains(s)) return s;
                return "java/lang/Object";
            }
        };
        node.accept(writer);
        Path file = classes.resolve(node.name + ".class");
        Files.write(file, writer.toByteArray());
        readers.remove(node.name);
    }

    /** Super class for frame merging; interfaces merge to Object. */
    private String superName(String name) {
        try {
            ClassReader r = reader(name);
            if (r == null) throw new TypeNotPresentException(name.replace('/', '.'), null);
            return (r.getAccess() & ACC_INTERFACE) != 0 ? "java/lang/Object" : r.getSuperName();
        } catch (IOException e) {
            throw new TypeNotPresentException(name.replace('/', '.'), e);
        }
    }

    /** Whether the class, a super class or an interface of it declares the member. */
    private boolean has(String owner, String name, String desc, boolean field) throws IOException {
        ClassNode c = owner == null ? null : node(owner);
        if (c == null) return false;
        if (field ? c.fields.stream().anyMatch(f -> f.name.equals(name) && f.desc.equals(desc)) : method(c, name, desc) != null) return true;
        for (String i : c.interfaces) if (has(i, name, desc, field)) return true;
        return has(c.superName, name, desc, field);
    }

    private static MethodNode method(ClassNode c, String name, String desc) {
        for (MethodNode m : c.methods) if (m.name.equals(name) && m.desc.equals(desc)) return m;
        return null;
    }

    private static AnnotationNode annotation(List<AnnotationNode> list, String desc) {
        if (list != null) for (AnnotationNode a : list) if (a.desc.equals(desc)) return a;
        return null;
    }

    private static Object value(AnnotationNode a, String key) {
        if (a != null && a.values != null) for (int i = 0; i < a.values.size(); i += 2) if (a.values.get(i).equals(key)) return a.values.get(i + 1);
        return null;
    }

    private static String simple(String internalName) {
        return internalName.substring(internalName.lastIndexOf('/') + 1);
    }
}
