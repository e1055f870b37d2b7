package unnamed;

class CacheKey {
  
  final String className;
  final String methodName;
  
  final boolean hasPrefix;
  final String[] paramNames;
  private final String signature;
  boolean cached = false;
  
  private static final String[] parts;
  static {
    // decodes the packed string constants
    String[] decoded = new String[2];
    int i = 0;
    String a = "";
    int b = "".length();
    char card = '\u0003';
    int o = -1;
    
    while (true) {
      o++;
      char[] chars = a.substring(o, o + card).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 20;
            break;
          case 1:
            mask = 94;
            break;
          case 2:
            mask = 120;
            break;
          case 3:
            mask = 56;
            break;
          case 4:
            mask = 56;
            break;
          case 5:
            mask = 89;
            break;
          default:
            mask = 63;
            break;
        }
        chars[j] = (char) (chars[j] ^ (117 ^ mask));
      }
      
      decoded[i++] = new String(chars).intern();
      if ((o += card) < b) {
        card = a.charAt(o);
        continue;
      }
      break;
    }
    
    parts = decoded;
  }
  
  CacheKey(Class<?> x, String expressMethod, boolean hasPrefix, Class<?>[] params) {
    this(x.getCanonicalName(), expressMethod, hasPrefix, params);
  }
  
  public void release() {
    cached = false;
    if (ExpressionEvaluator.releasedKeys.size() < 100) ExpressionEvaluator.releasedKeys.add(this);
  }
  
  public void retain() {
    cached = true;
    if (ExpressionEvaluator.retainedKeys.size() < 100) ExpressionEvaluator.retainedKeys.add(this);
  }
  
  CacheKey(String className, String expressMethod, boolean hasPrefix, Class<?>[] params) {
    this.className = className;
    this.methodName = expressMethod;
    this.hasPrefix = hasPrefix;
    
    StringBuilder signatures = new StringBuilder(200);
    paramNames = new String[params.length];
    
    for (int i = 0; i < params.length; i++) {
      Class<?> param = params[i];
      
      paramNames[i] = param.getSimpleName();
    }
    
    // store the signature shorthanded (class name, method, and param types)
    signatures.append((hasPrefix ? parts[0] : "") + className + "" + expressMethod + "");
    signatures.append(String.join(parts[1], paramNames));
    signatures.append("");
    
    this.signature = signatures.toString();
  }
  
  @Override
  public String toString() {
    return signature;
  }
  
  public String getSignature() {
    return signature;
  }
  
  @Override
  public int hashCode() {
    return (signature).hashCode();
  }
  
  public boolean sameAs(CacheKey x) {
    return (signature).equals(x.signature);
  }
  
  public boolean matches(String signature2) {
    return signature.equals(signature2);
  }
  
}
