// Stand-in for Minecraft's RaycastContext (Yarn name): a segment and which block shapes it tests.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_3726 shapeContext;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.shapeContext = entity == null ? class_3726.absent() : class_3726.of(entity);
    }

    public class_243 getStart() {
        return start;
    }

    public class_243 getEnd() {
        return end;
    }

    public class_265 getBlockShape(class_2680 state, class_1922 world, class_2338 pos) {
        return shapeType == class_3960.field_17558 ? state.method_26194(world, pos, shapeContext) : state.getOutlineShape(world, pos, shapeContext);
    }

    public enum class_3960 {
        @Named("COLLIDER") field_17558,
        @Named("OUTLINE") field_17559
    }

    /** Fluids are not modelled as shapes; NONE is the only handling. */
    public enum class_242 {
        @Named("NONE") field_1348
    }
}
