package unnamed;

public interface IntSetting {
    int getValue();
    void setValue(int value);
}
