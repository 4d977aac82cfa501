package jacky.justin.compassapplication.compassassistant;

public class SimpleKalmanFilter {
    private float estimate; // 估計值
    private float errorEstimate; // 估計誤差
    private float Q; // 過程噪音
    private float R; // 測量噪音
    private Float prevAzimuth; // last smoothed azimuth, null before the first call

    public SimpleKalmanFilter() {
        estimate = 0.0f; // 初始估計值
        errorEstimate = 1.0f; // 初始估計誤差
        Q = 0.0001f; // 設定過程噪音
        R = 0.5f; // 設定測量噪音
    }

    public float update(float measurement) {
        // 預測步驟
        float predictedEstimate = estimate;
        // The error grows by Q each step, so the gain never drops to zero and new measurements
        // keep some weight.
        float predictedError = errorEstimate + Q;

        // 更新步驟
        float kalmanGain = predictedError / (predictedError + R); // 計算卡爾曼增益
    //R增大時，卡爾曼增益減小，對新測量值的信任度降低，濾波器對測量值的變化反應較慢。
    //R減小時，卡爾曼增益增大，對新測量值的信任度增加，濾波器對測量值的變化反應較快。
        estimate = predictedEstimate + kalmanGain * (measurement - predictedEstimate);
        errorEstimate = (1 - kalmanGain) * predictedError;

        return estimate;
    }

    public float[] lowPassFilter(float[] input, float[] prev) {
        final float LOW_PASS_ALPHA = 0.25f;
        // With no previous state the input is returned directly, so the caller should keep that
        // array as the new state.
        if (prev == null) {
            return input;
        }
        for (int i = 0; i < input.length; i++) {
            prev[i] = prev[i] + LOW_PASS_ALPHA * (input[i] - prev[i]);
        }
        return prev;
    }

    public float smoothAzimuth(float azimuth) {
        final float LOW_PASS_ALPHA = 0.85f;
        // The first azimuth is returned as it is; each later one moves 0.85 of the way from the
        // previous result toward the input.
        if (prevAzimuth == null) {
            prevAzimuth = azimuth;
        }
        azimuth = prevAzimuth + LOW_PASS_ALPHA * (azimuth - prevAzimuth);
        prevAzimuth = azimuth;
        return azimuth;
    }
}
