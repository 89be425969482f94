package app.enums;

import com.ixsafen.blazesdk.ads.models.dto.AdProviderDto;

// Ordinal-to-case lookup for switches over AdProviderDto; constants missing at runtime are skipped.
public abstract class AdProviderDtoMap {

    public AdProviderDtoMap() {
    }
    public static final int[] $SwitchMap$com$blaze$blazesdk$ads$models$dto$AdProviderDto;

    static {
        // Only ANIVIEW gets a case, numbered 1. Every other provider reads 0 and matches no case.
        int[] valuesCustom = new int[AdProviderDto.values().length];
        try {
            valuesCustom[AdProviderDto.ANIVIEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$blaze$blazesdk$ads$models$dto$AdProviderDto = valuesCustom;
    }

}
