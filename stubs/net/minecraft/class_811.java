// Stand-in for Minecraft's ModelTransformationMode (Yarn name): each mode keeps its model-JSON "display" key.
package net.minecraft;

public enum class_811 {
    @Named("NONE") field_4315("none"),
    @Named("THIRD_PERSON_LEFT_HAND") field_4323("thirdperson_lefthand"),
    @Named("THIRD_PERSON_RIGHT_HAND") field_4320("thirdperson_righthand"),
    @Named("FIRST_PERSON_LEFT_HAND") field_4321("firstperson_lefthand"),
    @Named("FIRST_PERSON_RIGHT_HAND") field_4322("firstperson_righthand"),
    /**
     * There is no HEAD mode, unlike the game's enum.
     */
    @Named("GUI") field_4317("gui"),
    @Named("GROUND") field_4318("ground"),
    @Named("FIXED") field_4319("fixed");

    final String key;

    class_811(String key) {
        this.key = key;
    }
}
