package functions;

public interface BinaryFunction {
    Object invoke(Object receiver, Object param);
}
