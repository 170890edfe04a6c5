package net.ixvevan.terminal.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.ixvevan.terminal.GiantPlantBlock;
import net.ixvevan.terminal.GiantPlantBlockEntity;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;

/**
 * Renders the giant plant model for the block entity.
 * Uses JSON model loader.
 */
@Environment(EnvType.CLIENT)
public class GiantPlantRenderer implements class_827<GiantPlantBlockEntity> {
	public GiantPlantRenderer(class_5614.class_5615 context) {
	}
	
	@Override
	public void method_3569(GiantPlantBlockEntity entity, float tickDelta, class_4587 matrices, 
			class_4597 vertexConsumers, int light, int overlay) {
		// Block entities without a world are skipped before their state is read.
		if (entity == null || entity.method_10997() == null) return;
		
		// Only render if the RENDER property is true
		if (!entity.method_11010().method_11654(GiantPlantBlock.RENDER)) {
			return;
		}
		
		// Wraps the model render in its own push/pop so the matrix stack is left as it was given.
		matrices.method_22903();
		
		GiantPlantJsonModelRenderer.render(entity.method_11010(), matrices,
				vertexConsumers, light, overlay);
		
		matrices.method_22909();
	}
}
